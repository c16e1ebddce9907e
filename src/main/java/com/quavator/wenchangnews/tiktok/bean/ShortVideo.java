/*
 * Video list as parsed from JSON: a data list of per-video records. Only the like, comment and
 * follow fields have setters, so those are the values that can change after parsing.
 */
package com.quavator.wenchangnews.tiktok.bean;

import java.util.List;

/**
 * 短视频列表（页面传入的 videoData 与 blog/getBlogVedio、search/getMyVideoInfo 的返回）
 */
public class ShortVideo {
    /**
     * Null when the reply has no data array, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int auto_id;
        private int user_id;
        private String content;
        /** 视频地址的 JSON 数组字符串 */
        private String blog_info_videos;
        private int comment_num;
        private int newLikes_num;
        /**
         * Independent of newLikes_num; setting one leaves the other unchanged.
         */
        private boolean newLike;
        private boolean focus;

        public int getAuto_id() {
            return auto_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getContent() {
            return content;
        }

        public String getBlog_info_videos() {
            return blog_info_videos;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public int getNewLikes_num() {
            return newLikes_num;
        }

        public void setNewLikes_num(int newLikes_num) {
            this.newLikes_num = newLikes_num;
        }

        public boolean isNewLike() {
            return newLike;
        }

        public void setNewLike(boolean newLike) {
            this.newLike = newLike;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }
    }
}
