/*
 * Requests the user's sign-in calendar info with the stored session key and hands the call to
 * forNet, with SignInfoBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.SignInfoBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取签到日历信息
 */
public class GetSignInfoUtils extends BaseNextNetUtils {
    public GetSignInfoUtils(Object ui) {
        super(ui);
    }

    public void getSignInfo() {
        forNet(getMainApi().getSignInfo(SharedPreferenceUtil.getUserSessionKey()), SignInfoBean.class);
    }
}
