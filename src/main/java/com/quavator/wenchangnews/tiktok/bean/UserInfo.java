/*
 * The signed-in user's id, display name and image URL as handed in by the page, read-only once
 * parsed.
 */
package com.quavator.wenchangnews.tiktok.bean;

/**
 * 登录用户（页面传入的 userInfo）
 */
public class UserInfo {
    private int user_id;
    private String person_name;
    private String imgurl;

    public int getUser_id() {
        return user_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getImgurl() {
        return imgurl;
    }
}
