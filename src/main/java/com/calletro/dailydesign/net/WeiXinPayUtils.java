/*
 * Starts a WeChat payment for an order: doWxPay sends the session key and order id to the main
 * API, with WeiXinPayBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.WeiXinPayBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 微信支付
 */
public class WeiXinPayUtils extends BaseNextNetUtils {
    public WeiXinPayUtils(Object ui) {
        super(ui);
    }

    public void doWxPay(long orderId) {
        forNet(getMainApi().toWeiXinPay(SharedPreferenceUtil.getUserSessionKey(), orderId), WeiXinPayBean.class);
    }
}
