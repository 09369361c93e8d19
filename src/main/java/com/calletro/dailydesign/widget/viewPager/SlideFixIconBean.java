package com.calletro.dailydesign.widget.viewPager;

/**
 * An icon of the discovery page grids.
 */
public class SlideFixIconBean {
    private int id;
    private String name;
    private String imgUrl;
    /** 1: for VIPs only. */
    private int isVip;
    /** "1" web page, "2" in-app screen, "3" recharge, "-1" privileges. */
    private String linkType;
    /** URL of a web page link. */
    private String linkParam;
    /** Which screen a type 2 or 3 link opens. */
    private String tabValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkParam() {
        return linkParam;
    }

    public void setLinkParam(String linkParam) {
        this.linkParam = linkParam;
    }

    public String getTabValue() {
        return tabValue;
    }

    public void setTabValue(String tabValue) {
        this.tabValue = tabValue;
    }
}
