/*
 * Starts a payment for an order: doShanDepay sends the session key, order id and pay type to the
 * main API, with ShandePayReturn as forNet's response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.shop.ShandePayReturn;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class ShanDePayUtils extends BaseNextNetUtils {
    public ShanDePayUtils(Object ui) {
        super(ui);
    }

    public void doShanDepay(long orderId, int payType) {
        forNet(getMainApi().toShanDepay(SharedPreferenceUtil.getUserSessionKey(), orderId, payType), ShandePayReturn.class);
    }
}
