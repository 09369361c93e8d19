package com.calletro.dailydesign.utils;

import android.app.Application;

import com.mob.MobSDK;
import com.qq.e.comm.managers.GDTADManager;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the third-party SDKs (ads, share, push). Runs only once the user has accepted the
 * protocol: from the consent popup, and from the application on later launches.
 */
public class SDKInitUtils {

    private static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    public static void initSDK(Application application) {
        TTAdManagerHolder.init(application);
        GDTADManager.getInstance().initWith(application, GDT_APP_ID);
        MobSDK.init(application);
        JPushInterface.setDebugMode(SFGlobal.bIsDebug);
        JPushInterface.init(application);
    }
}
