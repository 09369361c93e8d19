/*
 * Requests information about a phone number: the given phone string goes to the main API together
 * with the stored session key, and the result type is PhoneInfoBean.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.PhoneInfoBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * 获取手机号信息
 */
public class GetPhoneInfoUtils extends BaseNextNetUtils {
    public GetPhoneInfoUtils(Object ui) {
        super(ui);
    }

    public void getPhoneInfo(String phone) {
        forNet(getMainApi().getPhoneInfo(SharedPreferenceUtil.getUserSessionKey(), phone), PhoneInfoBean.class);
    }
}
