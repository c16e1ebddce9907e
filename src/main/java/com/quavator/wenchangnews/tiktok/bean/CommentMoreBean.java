/*
 * The "more" row that follows a reply list; getItemType returns 3, which the adapter binds to
 * item_comment_more.
 */
package com.quavator.wenchangnews.tiktok.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 回复列表后的"更多"行
 */
public class CommentMoreBean implements MultiItemEntity {
    /**
     * A long here, while BaseCommentBean stores the same numbers as int, so values copied from a
     * comment widen without loss.
     */
    private long position;
    private long positionCount;
    private int totalCount;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setPositionCount(long positionCount) {
        this.positionCount = positionCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
