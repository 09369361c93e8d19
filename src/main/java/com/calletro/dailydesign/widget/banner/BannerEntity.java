/*
 * Holds one banner's title, image URL and tap target as a plain mutable bean. Fields start null,
 * and each getter returns whatever its setter last stored, with no checks.
 */
package com.calletro.dailydesign.widget.banner;

/**
 * One banner of the discovery page.
 */
public class BannerEntity {
    private String title;
    private String imgUrl;
    /** Target of a tap. */
    private String linkParam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkParam() {
        return linkParam;
    }

    public void setLinkParam(String linkParam) {
        this.linkParam = linkParam;
    }
}
