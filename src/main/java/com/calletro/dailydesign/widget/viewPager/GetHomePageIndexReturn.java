/*
 * Models the discovery page's answer as plain getter/setter beans: the top-level object holds the
 * user info and five lists, and nested beans describe service and discount entries. Nothing is
 * checked or defaulted, so every field is null until set and callers must test a list before
 * iterating it. The int isVip flags and the String linkType codes are stored raw for the screens
 * to interpret.
 */
package com.calletro.dailydesign.widget.viewPager;

import com.calletro.dailydesign.entity.GetUserInfoReturn;
import com.calletro.dailydesign.widget.banner.BannerEntity;

import java.util.List;

/**
 * Everything the discovery page shows (homePage/index).
 */
public class GetHomePageIndexReturn {
    /**
     * Reuses the user bean of GetUserInfoReturn, so both answers carry the user in one shape.
     */
    private GetUserInfoReturn.UserInfoBean userInfo;
    /**
     * The fixed and sliding icon lists share SlideFixIconBean and differ only in which field holds
     * them.
     */
    private List<SlideFixIconBean> fixIconList;
    private List<SlideFixIconBean> slideIconList;
    private List<BannerEntity> bannerList;
    private List<DiscountPrivilegeListBean> discountPrivilegeList;
    /** First entry is the refuel service, second the credit report. */
    private List<NewServiceListBean> newServiceList;

    public GetUserInfoReturn.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GetUserInfoReturn.UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public List<SlideFixIconBean> getFixIconList() {
        return fixIconList;
    }

    public void setFixIconList(List<SlideFixIconBean> fixIconList) {
        this.fixIconList = fixIconList;
    }

    public List<SlideFixIconBean> getSlideIconList() {
        return slideIconList;
    }

    public void setSlideIconList(List<SlideFixIconBean> slideIconList) {
        this.slideIconList = slideIconList;
    }

    public List<BannerEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public List<DiscountPrivilegeListBean> getDiscountPrivilegeList() {
        return discountPrivilegeList;
    }

    public void setDiscountPrivilegeList(List<DiscountPrivilegeListBean> discountPrivilegeList) {
        this.discountPrivilegeList = discountPrivilegeList;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object. A caller reading the
     * credit report at index 1 needs a size of at least two.
     */
    public List<NewServiceListBean> getNewServiceList() {
        return newServiceList;
    }

    public void setNewServiceList(List<NewServiceListBean> newServiceList) {
        this.newServiceList = newServiceList;
    }

    /**
     * One entry of newServiceList, with a title, an image, a VIP flag and a tap target.
     */
    public static class NewServiceListBean {
        private String title;
        private String imgUrl;
        /** 1: for VIPs only. */
        private int isVip;
        /**
         * Tap target of the entry, kept as an opaque string.
         */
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

        public int getIsVip() {
            // Returns the raw int; an unset bean gives 0, which is not the VIP-only value 1.
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public String getLinkParam() {
            return linkParam;
        }

        public void setLinkParam(String linkParam) {
            this.linkParam = linkParam;
        }
    }

    /**
     * Holds both kinds of target at once; only one is meaningful for a given linkType, and nothing
     * here clears the other.
     */
    public static class DiscountPrivilegeListBean {
        private String name;
        private String imgUrl;
        /** 1: for VIPs only. */
        private int isVip;
        /** "1": linkParam is a web page; otherwise a WeChat mini program. */
        private String linkType;
        /**
         * Read when linkType is "1"; compare linkType with equals, since it is a String and may be
         * null.
         */
        private String linkParam;
        /** Mini program user name. */
        private String weixinId;
        /** Mini program page. */
        private String weixinPath;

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

        public String getWeixinId() {
            return weixinId;
        }

        public void setWeixinId(String weixinId) {
            this.weixinId = weixinId;
        }

        public String getWeixinPath() {
            return weixinPath;
        }

        public void setWeixinPath(String weixinPath) {
            this.weixinPath = weixinPath;
        }
    }

    /**
     * Named by DiscoveryFragment; the answer carries no loan data the app reads.
     */
    public static class HomeLoanLimitBean {
    }
}
