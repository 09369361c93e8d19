package com.calletro.dailydesign.entity;

/**
 * Body of a comment or reply.
 */
public class ArticleDetailBean {
    /** Id of the commented item. */
    private int aid;
    private String content;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
