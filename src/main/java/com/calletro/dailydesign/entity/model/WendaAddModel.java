package com.calletro.dailydesign.entity.model;

/**
 * A new question; posted as an event once it is added.
 */
public class WendaAddModel {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
