/*
 * Signs the current user in by sending the stored session key to the main API; forNet receives
 * SignResultBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.SignResultBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 签到
 */
public class SignInUtils extends BaseNextNetUtils {
    public SignInUtils(Object ui) {
        super(ui);
    }

    public void signIn() {
        forNet(getMainApi().signIn(SharedPreferenceUtil.getUserSessionKey()), SignResultBean.class);
    }
}
