/*
 * Describes one favourite record: its own id, the favourited item's aid, a numeric type, display
 * texts and a link. Texts start null and ints start at 0, and 0 lies outside the 1 to 7 range of
 * type.
 */
package com.calletro.dailydesign.entity;

public class FavBean {
    /**
     * Id of the favourite record itself, distinct from aid, which names the item.
     */
    private int id;
    /** Id of the favourite item. */
    private int aid;
    /** 1 article, 2 Q&A, 3 open-eye, 4 course, 5 book, 6 mind map, 7 homework. */
    private int type;
    private String title;
    private String authorName;
    private String cover;
    private String linkUrl;
    /**
     * Creation time, kept as text.
     */
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    /**
     * The value is not checked against 1 to 7; any int is stored as given.
     */
    public void setType(int type) {
        this.type = type;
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
