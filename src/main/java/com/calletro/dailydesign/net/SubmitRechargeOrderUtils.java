/*
 * Submits a recharge order for a phone number and a value, sent together with the stored session
 * key. forNet is given SubmitOrderInfoBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.SubmitOrderInfoBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 提交充值订单
 */
public class SubmitRechargeOrderUtils extends BaseNextNetUtils {
    public SubmitRechargeOrderUtils(Object ui) {
        super(ui);
    }

    public void submitRechargeOrder(String phone, int value) {
        forNet(getMainApi().submitRechargeOrder(SharedPreferenceUtil.getUserSessionKey(), phone, value), SubmitOrderInfoBean.class);

    }
}
