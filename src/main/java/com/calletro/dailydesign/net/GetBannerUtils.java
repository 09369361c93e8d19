/*
 * Requests the banner list for one placement: getAdList sends the chosen code to the main API,
 * with BannerBean as the response type given to forNet.
 */
package com.calletro.dailydesign.net;

import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

/**
 * Description 获取banner列表
 */
public class GetBannerUtils extends BaseNextNetUtils {
    /**
     * Placement codes run from 101 to 109. getAdList accepts any int and does not check it against
     * these values.
     */
    public static final int AD_HOMEPAGE = 101;
    public static final int AD_COURSE = 102;
    public static final int AD_NAVIGATOR = 103;
    public static final int AD_ANSWER = 104;
    public static final int AD_COMMUITY = 105;
    public static final int AD_BOOK = 106;
    public static final int AD_RESOURCE = 107;
    public static final int AD_CIRCLE = 108;
    public static final int AD_USER_CENTER = 109;

    public GetBannerUtils(Object ui) {
        super(ui);
    }

    public void getAdList(int adId) {
        forNet(getMainApi().getAdList(adId), BannerBean.class);
    }
}
