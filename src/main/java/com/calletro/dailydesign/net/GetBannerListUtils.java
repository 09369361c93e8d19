/*
 * Asks for the banner list at a position with the stored session key through the inherited forNet,
 * handing it BannerListReturn.class as the reply type.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.entity.BannerListReturn;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class GetBannerListUtils extends BaseNextNetUtils {
    public GetBannerListUtils(Object caller) {
        super(caller);
    }

    public void getBannerList(String position){
        forNet(getMainApi().getBannerList(SharedPreferenceUtil.getUserSessionKey(),position), BannerListReturn.class);
    }
}
