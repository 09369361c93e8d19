/*
 * Holds the ads for the recharge page, reusing the banner's row type BannerBean.AdListBean. The
 * list is null until set.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

public class RechargeAdListBean {
    private List<BannerBean.AdListBean> adList;

    public List<BannerBean.AdListBean> getAdList() {
        return adList;
    }

    public void setAdList(List<BannerBean.AdListBean> adList) {
        this.adList = adList;
    }
}
