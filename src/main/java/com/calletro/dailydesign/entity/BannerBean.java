package com.calletro.dailydesign.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Ads of one ad slot (ad/list).
 */
public class BannerBean implements Serializable {
    private List<AdListBean> adList;

    public List<AdListBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListBean> adList) {
        this.adList = adList;
    }

    public static class AdListBean implements Serializable {
        private String title;
        private String imgUrl;
        /** 1: linkParam is a web page to open. */
        private int linkType;
        /** Target of a tap: a URL or an in-app link. */
        private String linkParam;
        /** Kind of splash ad: 1 own image, 2 Pangle, 3 GDT. */
        private int splash_screen_type;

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

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLinkParam() {
            return linkParam;
        }

        public void setLinkParam(String linkParam) {
            this.linkParam = linkParam;
        }

        public int getSplash_screen_type() {
            return splash_screen_type;
        }

        public void setSplash_screen_type(int splash_screen_type) {
            this.splash_screen_type = splash_screen_type;
        }
    }
}
