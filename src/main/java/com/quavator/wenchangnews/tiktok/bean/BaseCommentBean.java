/*
 * Holds the fields shared by top-level comments and replies so that one adapter can bind both;
 * subclasses supply getItemType, which picks the row layout.
 */
package com.quavator.wenchangnews.tiktok.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 一级、二级评论共有的内容；position 为所属一级评论在列表中的序号，positionCount 为到它为止的行数
 */
public abstract class BaseCommentBean implements MultiItemEntity {
    private String id;
    private String content;
    /**
     * Epoch milliseconds; the adapter passes it straight to new Date and shows it as yyyy-MM-dd
     * HH:mm.
     */
    private long createTime;
    private String headImg;
    /**
     * Picks the filled or empty like icon in the row, and is read through getIsLike rather than an
     * is-prefixed getter.
     */
    private boolean isLike;
    private int likeCount;
    /**
     * For a reply whose isReply is 1, the adapter appends " 回复 " and the replied user's name to
     * this.
     */
    private String userName;
    /**
     * Named like the fields of CommentBean.DataBean.CommentsListBean, from which a row's ids can
     * be filled.
     */
    private int commentId;
    private int pid;
    private int receiverId;
    private int userId;
    /**
     * An int here but a long in CommentMoreBean.
     */
    private int position;
    private int positionCount;
    private int totalCount;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionCount() {
        return positionCount;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
