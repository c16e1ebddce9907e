/*
 * A reply row, bound as type 2 by the adapter with layout item_comment_child_new, whose name line
 * can show who it answers.
 */
package com.quavator.wenchangnews.tiktok.bean;

/**
 * 二级评论（回复）；isReply 为 1 时是对另一条回复的回复
 */
public class SecondLevelBean extends BaseCommentBean {
    private int isReply;
    /**
     * Appended after the author as "name 回复 replyUserName" only when isReply equals 1; any other
     * value ignores it.
     */
    private String replyUserName;
    private int childPosition;

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
