/*
 * Binds the comment dialog's mixed list with one layout per item type. Comment and reply rows get
 * name, text, time, like icon and avatar, and top-level rows also get the expand label. Every
 * clickable child present in a row gets a click listener and a tag holding that row's type, which
 * the click handler can read from the view.
 */
package com.quavator.wenchangnews.tiktok.comment;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavator.wenchangnews.R;
import com.quavator.wenchangnews.tiktok.bean.BaseCommentBean;
import com.quavator.wenchangnews.tiktok.bean.FirstLevelBean;
import com.quavator.wenchangnews.tiktok.bean.SecondLevelBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 评论列表：1 一级评论，2 回复，3 更多，4 暂无评论；可点的子控件以所在行的类型为 tag
 */
public class CommentDialogMutiAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Not every layout has all four; the loop below registers only the ones it finds.
     */
    private static final int[] CHILD_IDS = {R.id.rl_group, R.id.ll_like, R.id.click_more_tv, R.id.tv_delete};

    public CommentDialogMutiAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_comment_new);
        addItemType(2, R.layout.item_comment_child_new);
        addItemType(3, R.layout.item_comment_more);
        addItemType(4, R.layout.item_comment_empty);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof BaseCommentBean) {
            BaseCommentBean bean = (BaseCommentBean) item;
            String name = bean.getUserName();
            if (item instanceof SecondLevelBean && ((SecondLevelBean) item).getIsReply() == 1) {
                // With isReply 1 the name line reads like "A 回复 B"; other replies show only the
                // author.
                name = name + " 回复 " + ((SecondLevelBean) item).getReplyUserName();
            }
            helper.setText(R.id.tv_user_name, name)
                    .setText(R.id.tv_content, bean.getContent())
                    .setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bean.getCreateTime())))
                    .setText(R.id.tv_like_count, String.valueOf(bean.getLikeCount()));
            ImageView likeIv = helper.getView(R.id.iv_like);
            likeIv.setImageResource(bean.getIsLike() ? R.drawable.like_on : R.drawable.comment_like_off);
            // Glide shows the default head while the image loads and also when loading fails.
            Glide.with(helper.itemView).load(bean.getHeadImg()).placeholder(R.drawable.ic_head_default)
                    .error(R.drawable.ic_head_default).into((ImageView) helper.getView(R.id.iv_header));
        }
        if (item instanceof FirstLevelBean) {
            FirstLevelBean first = (FirstLevelBean) item;
            // The label shows only when there are replies and none have been fetched yet:
            // commentNum 3 with getSecond false shows 展开3条回复.
            helper.setGone(R.id.click_more_tv, first.getCommentNum() > 0 && !first.isGetSecond())
                    .setText(R.id.click_more_tv, "展开" + first.getCommentNum() + "条回复");
        }
        for (int id : CHILD_IDS) {
            View child = helper.getView(id);
            if (child != null) {
                // The tag is the row's item type, 1 to 4, so a click handler can tell a top-level
                // comment from a reply without looking up the item.
                child.setTag(item.getItemType());
                helper.addOnClickListener(id);
            }
        }
    }
}
