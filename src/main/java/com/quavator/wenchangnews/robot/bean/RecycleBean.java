/*
 * One row of the chat list. The constructor used decides the type: a question string makes type 1,
 * and a NewsAnswer makes type 2.
 */
package com.quavator.wenchangnews.robot.bean;

import java.util.List;

/**
 * 问答列表的一行：type 1 为提问，2 为回答（matchType 4 时回答为新闻列表）
 */
public class RecycleBean {
    private int type;
    private String question;
    private String answer;
    private int matchType;
    private List<NewsAnswer.NewsStrBean> newsList;

    /** 提问 */
    public RecycleBean(String question) {
        // A question row leaves answer, matchType and newsList at their defaults (null, 0, null).
        this.type = 1;
        this.question = question;
    }

    /** 回答 */
    public RecycleBean(NewsAnswer answer) {
        this.type = 2;
        // The answer's fields are copied out, so the row does not keep the NewsAnswer. newsList is
        // the same list object the answer held, not a copy.
        this.answer = answer.getAnswer();
        this.matchType = answer.getMatchType();
        this.newsList = answer.getNewsStr();
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public int getMatchType() {
        return matchType;
    }

    public List<NewsAnswer.NewsStrBean> getNewsList() {
        return newsList;
    }
}
