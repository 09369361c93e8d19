package com.calletro.dailydesign.widget;

/**
 * One entry of a DMarqueeView: a title with an image.
 */
public class MarqueeDataBean {
    private String title;
    private String imgUrl;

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
}
