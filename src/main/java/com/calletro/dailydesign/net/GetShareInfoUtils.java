/*
 * Requests share info for the current user by sending the stored session key, with ShareInfoBean
 * as the response type passed to forNet.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.ShareInfoBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class GetShareInfoUtils extends BaseNextNetUtils {
    public GetShareInfoUtils(Object ui) {
        super(ui);
    }

    public void getShareInfo() {
        forNet(getMainApi().getShareInfo(SharedPreferenceUtil.getUserSessionKey()), ShareInfoBean.class);
    }
}
