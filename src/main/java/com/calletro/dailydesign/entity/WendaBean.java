/*
 * Holds one question of the community list: its id, title, body, author and three counters. The
 * values are plain stored data; nothing here checks or derives them, and the int counters read 0
 * until they are set.
 */
package com.calletro.dailydesign.entity;

/**
 * A community question.
 */
public class WendaBean {
    private int id;
    private String title;
    private String content;
    private String authorName;
    /**
     * The field, getter and setter all use the spelling autorAvatar, so a rename has to change all
     * three together.
     */
    private String autorAvatar;
    /**
     * Counts of favourites, replies and views as sent; nothing here keeps them from going
     * negative.
     */
    private int favNum;
    private int replyNum;
    private int viewNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAutorAvatar() {
        return autorAvatar;
    }

    public void setAutorAvatar(String autorAvatar) {
        this.autorAvatar = autorAvatar;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
