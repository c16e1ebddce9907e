/*
 * Models the comment API's JSON reply as getter-only classes nested three deep: a success flag, a
 * data list whose entries carry ids, the raw comment records inside each entry, and a user type
 * that holds only a display name. The record fields differ in type and naming from
 * BaseCommentBean, so turning a record into a list row needs an explicit conversion.
 */
package com.quavator.wenchangnews.tiktok.bean;

import java.util.List;

/**
 * 评论接口的返回：列表接口 data[0].commentsList，发表接口 data[0] 为新评论
 */
public class CommentBean {
    /**
     * Object fields missing from the reply stay null, so data and commentsList need null checks as
     * well as isSuccess.
     */
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int commentId;
        private int pid;
        private int receiverId;
        private List<CommentsListBean> commentsList;

        public int getCommentId() {
            return commentId;
        }

        public int getPid() {
            return pid;
        }

        public int getReceiverId() {
            return receiverId;
        }

        public List<CommentsListBean> getCommentsList() {
            return commentsList;
        }

        public static class CommentsListBean {
            private int commentId;
            private int pid;
            /** 4 视频的评论，1 回复评论，3 回复回复 */
            private int type;
            private String content;
            /** yyyy-MM-dd HH:mm:ss */
            private String commentTime;
            private String portraitUrl;
            private boolean newLike;
            private int newLikeNum;
            private int commentNum;
            private int receiverId;
            private int userId;
            private String username;
            /**
             * Each user carries only a display name, and either one may be null when the reply
             * leaves it out.
             */
            private UserBean commentUser;
            private UserBean receiverUser;

            public int getCommentId() {
                return commentId;
            }

            public int getPid() {
                return pid;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getCommentTime() {
                return commentTime;
            }

            public String getPortraitUrl() {
                return portraitUrl;
            }

            public boolean isNewLike() {
                return newLike;
            }

            public int getNewLikeNum() {
                return newLikeNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getReceiverId() {
                return receiverId;
            }

            public int getUserId() {
                return userId;
            }

            public String getUsername() {
                return username;
            }

            public UserBean getCommentUser() {
                return commentUser;
            }

            public UserBean getReceiverUser() {
                return receiverUser;
            }
        }

        public static class UserBean {
            private String personName;

            public String getPersonName() {
                return personName;
            }
        }
    }
}
