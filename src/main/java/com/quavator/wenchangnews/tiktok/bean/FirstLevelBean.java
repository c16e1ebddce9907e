/*
 * A top-level comment row, type 1 in the adapter, that also keeps the replies fetched for it.
 */
package com.quavator.wenchangnews.tiktok.bean;

import java.util.List;

/**
 * 一级评论（视频下的评论）及已取回的回复
 */
public class FirstLevelBean extends BaseCommentBean {
    /**
     * Shown in the expand label, so 3 gives 展开3条回复.
     */
    private int commentNum;
    /**
     * When true the adapter hides the expand label; when commentNum is 0 the label is hidden
     * either way.
     */
    private boolean getSecond;
    private List<SecondLevelBean> secondLevelBeans;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isGetSecond() {
        return getSecond;
    }

    public void setGetSecond(boolean getSecond) {
        this.getSecond = getSecond;
    }

    public List<SecondLevelBean> getSecondLevelBeans() {
        return secondLevelBeans;
    }

    public void setSecondLevelBeans(List<SecondLevelBean> secondLevelBeans) {
        this.secondLevelBeans = secondLevelBeans;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
