/*
 * Requests the user's phone credit recharge records with the stored session key; forNet is given
 * RechargeRecordListBean as the type for the response.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.RechargeRecordListBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * 获取话费充值记录
 */
public class GetRechargeRecordListUtils extends BaseNextNetUtils {
    public GetRechargeRecordListUtils(Object ui) {
        super(ui);
    }

    public void getRechargeRecord() {
        forNet(getMainApi().getRechargeRecord(SharedPreferenceUtil.getUserSessionKey()), RechargeRecordListBean.class);
    }


}
