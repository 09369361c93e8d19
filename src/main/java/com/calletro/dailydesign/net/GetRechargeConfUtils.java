/*
 * Requests the phone credit recharge configuration list with the stored session key. The method is
 * named getRechargePhoneOrderList but calls the getRechargeConf endpoint.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.RechargeConfBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取话费充值配置列表
 */
public class GetRechargeConfUtils extends BaseNextNetUtils {
    public GetRechargeConfUtils(Object ui) {
        super(ui);
    }

    public void getRechargePhoneOrderList() {
        forNet(getMainApi().getRechargeConf(SharedPreferenceUtil.getUserSessionKey()), RechargeConfBean.class);
    }
}
