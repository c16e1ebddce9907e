package com.quavator.wenchangnews.robot;

/**
 * 问答列表的点击监听（RecyclerViewAdapter 构造时传入）
 */
public interface OnRecyclerviewItemClickListener {
}
