/*
 * Holds the banner entries as the banner widget's BannerEntity items, null until set.
 */
package com.calletro.dailydesign.entity;

import com.calletro.dailydesign.widget.banner.BannerEntity;

import java.util.List;

public class BannerListReturn {
    private List<BannerEntity> bannerList;

    public List<BannerEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerEntity> bannerList) {
        this.bannerList = bannerList;
    }
}
