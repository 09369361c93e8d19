/*
 * Requests the user's money amount by sending the session key from SharedPreferenceUtil to the
 * main API; forNet is given MoneyAmountBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.MoneyAmountBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取可提现金额
 */
public class GetMoneyAmountUtils extends BaseNextNetUtils {

    public GetMoneyAmountUtils(Object ui) {
        super(ui);
    }

    public void getMoneyAmount() {
        forNet(getMainApi().getMoneyAmount(SharedPreferenceUtil.getUserSessionKey()), MoneyAmountBean.class);
    }
}
