/*
 * Starts a recharge request: payOnline sends the session key, an amount as a long and a type code
 * to the main API, with PayOnlineBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.PayOnlineBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 发起充值请求
 */
public class PayOnlineUtils extends BaseNextNetUtils {
    public PayOnlineUtils(Object ui) {
        super(ui);
    }

    public void payOnline(long amount, int type) {
        forNet(getMainApi().payOnline(SharedPreferenceUtil.getUserSessionKey(), amount, type), PayOnlineBean.class);
    }
}
