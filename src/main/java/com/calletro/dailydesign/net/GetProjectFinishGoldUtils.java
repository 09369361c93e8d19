/*
 * Sends the session key and a mission type to the main API's getProjectFinishGold endpoint.
 */
package com.calletro.dailydesign.net;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;

public class GetProjectFinishGoldUtils extends BaseNextNetUtils {
    public GetProjectFinishGoldUtils(Object ui) {
        super(ui);
    }

    public void getProjectFinishGold(int missionType) {
        // null is passed where the other request helpers pass a bean class, so no response type is
        // supplied here.
        forNet(getMainApi().getProjectFinishGold(SharedPreferenceUtil.getUserSessionKey(), missionType), null);
    }
}
