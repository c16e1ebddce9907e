/*
 * Holds one reply from the question service: the answer text, the match type and, for news
 * matches, the list of news items found. The fields have getters only, with no setters or
 * defaults.
 */
package com.quavator.wenchangnews.robot.bean;

import java.util.List;

/**
 * 问答接口的回答：answer 文本，matchType 4 时 newsStr 为找到的新闻
 */
public class NewsAnswer {
    private String answer;
    private int matchType;
    private List<NewsStrBean> newsStr;

    public String getAnswer() {
        return answer;
    }

    public int getMatchType() {
        return matchType;
    }

    public List<NewsStrBean> getNewsStr() {
        return newsStr;
    }

    /** 一条新闻：answer 为标题 */
    public static class NewsStrBean {
        private String answer;
        /**
         * The site name, publish time and pictures are each kept as a single string, exactly as
         * received; nothing here splits or parses them.
         */
        private String website_name;
        private String pubtime_str;
        private String pictures;
        private String url;

        public String getAnswer() {
            return answer;
        }

        public String getWebsite_name() {
            return website_name;
        }

        public String getPubtime_str() {
            return pubtime_str;
        }

        public String getPictures() {
            return pictures;
        }

        public String getUrl() {
            return url;
        }
    }
}
