/*
 * Holds the parameters a page sends when it asks to open a web view: text for the title and
 * sharing, the address, the title colour, the user, the callback, the cookie, the token, images, a
 * time, the page path and custom content. All fields are strings with getters only and no setters
 * or defaults, so an absent key simply leaves its field unset.
 */
package com.quavator.wenchangnews.bean;

/**
 * 页面打开网页时传入的参数（Helper.openVolunteer 的 json）
 */
public class WebParamBean {
    private String title;
    private String des;
    private String url;
    private String color;
    private String userId;
    private String callback;
    private String cookie;
    private String token;
    private String images;
    /**
     * The time is kept as the text it arrived as; nothing here parses it.
     */
    private String interactionTime;
    private String pagePath;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public String getUserId() {
        return userId;
    }

    public String getCallback() {
        return callback;
    }

    public String getCookie() {
        return cookie;
    }

    public String getToken() {
        return token;
    }

    public String getImages() {
        return images;
    }

    public String getInteractionTime() {
        return interactionTime;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getCustomContent() {
        return customContent;
    }
}
