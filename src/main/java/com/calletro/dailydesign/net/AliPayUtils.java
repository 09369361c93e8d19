/*
 * Requests Alipay app-pay data for one transaction, handing the toAlipay observable and AliPayBean
 * to the inherited forNet helper.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.shop.AliPayBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class AliPayUtils extends BaseNextNetUtils {
    public AliPayUtils(Object owner) {
        super(owner);
    }

    public void doAlipay(long transId) {
        // The session key is read from preferences on each call rather than held in this object.
        forNet(getMainApi().toAlipay(SharedPreferenceUtil.getUserSessionKey(),transId), AliPayBean.class);
    }

}
