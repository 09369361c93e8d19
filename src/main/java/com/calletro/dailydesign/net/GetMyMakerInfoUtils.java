/*
 * Requests the user's maker info with the stored session key and hands the call to forNet with
 * MyMakerInfoBean as the response type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.MyMakerInfoBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取我的制客信息
 */
public class GetMyMakerInfoUtils extends BaseNextNetUtils {
    public GetMyMakerInfoUtils(Object ui) {
        super(ui);
    }

    public void getMyMakerInfo() {
        forNet(getMainApi().getMyMakerInfo(SharedPreferenceUtil.getUserSessionKey()), MyMakerInfoBean.class);
    }
}
