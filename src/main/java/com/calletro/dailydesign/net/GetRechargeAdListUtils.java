/*
 * Requests the ad list for the cash recharge page with the stored session key; forNet receives
 * RechargeAdListBean as the type for the response.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.RechargeAdListBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取现金充值页广告列表
 */
public class GetRechargeAdListUtils extends BaseNextNetUtils {
    public GetRechargeAdListUtils(Object ui) {
        super(ui);
    }

    public void getRechargeAdList() {
        forNet(getMainApi().getRechargeAdList(SharedPreferenceUtil.getUserSessionKey()), RechargeAdListBean.class);
    }
}
