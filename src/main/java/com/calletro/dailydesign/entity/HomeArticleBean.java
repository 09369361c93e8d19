/*
 * Describes one article for the list and the detail page: id, title, author, cover, link, a flag
 * choosing in-app or linked display, three counters, the favourite flag, the abstract and the
 * body. The counters and hasFav are separate fields, so one can change without the other. A
 * missing isSelfDetail reads as 0, which is not 1, so linkUrl is opened.
 */
package com.calletro.dailydesign.entity;

/**
 * An article; the Q&A detail answer has the same shape.
 */
public class HomeArticleBean {
    /**
     * Article id; 0 until set.
     */
    private int id;
    private String title;
    private String authorName;
    private String cover;
    /**
     * Address opened whenever isSelfDetail is not 1.
     */
    private String linkUrl;
    /** 1: opens the in-app detail page; otherwise linkUrl is opened. */
    private int isSelfDetail;
    /**
     * The counters are stored as given; setHasFav leaves favCount unchanged, so a local favourite
     * toggle has to update both.
     */
    private int favCount;
    private int commentCount;
    private int viewCount;
    /** Whether the current user has it in favourites. */
    private boolean hasFav;
    /**
     * Short abstract; null until set.
     */
    private String abstracts;
    /**
     * Body text, which the in-app detail page needs when isSelfDetail is 1.
     */
    private String content;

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getIsSelfDetail() {
        return isSelfDetail;
    }

    /**
     * Any value other than 1 sends the reader to linkUrl.
     */
    public void setIsSelfDetail(int isSelfDetail) {
        this.isSelfDetail = isSelfDetail;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isHasFav() {
        return hasFav;
    }

    public void setHasFav(boolean hasFav) {
        this.hasFav = hasFav;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
