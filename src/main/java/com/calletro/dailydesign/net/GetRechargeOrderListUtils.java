/*
 * Requests the user's recharge order list with the stored session key and passes the call to
 * forNet with RechargeOrderBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.RechargeOrderBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取充值列表
 */
public class GetRechargeOrderListUtils extends BaseNextNetUtils {
    public GetRechargeOrderListUtils(Object ui) {
        super(ui);
    }

    public void getRechargeOrderList() {
        forNet(getMainApi().getRechargeOrderList(SharedPreferenceUtil.getUserSessionKey()), RechargeOrderBean.class);
    }
}
