/*
 * Initialises the Pangolin ad SDK with a fixed configuration and keeps the outcome in static
 * state. init starts the SDK, whose asynchronous success or fail callback sets the ready flag
 * (success only) and hands the result to at most one waiting PangolinInitCallBack. That callback
 * must be registered through setInitCallBack before the SDK answers in order to be heard.
 * isPangolinInitSuccess and get let callers check readiness before they request ads.
 */
package com.calletro.dailydesign.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the Pangolin (穿山甲) ad SDK: initialises it and tells whether it is ready.
 */
public class TTAdManagerHolder {

    public interface PangolinInitCallBack {
        void onSuccess();

        void onFailed();
    }

    private static final String APP_ID = "YOUR_PANGOLIN_APP_ID";

    /**
     * Set to true on the first successful init and never cleared, so a later failed init leaves it
     * true.
     */
    private static boolean sInitSuccess;
    private static PangolinInitCallBack sInitCallBack;

    /**
     * The callback hears the outcome of the next init only (it is dropped once called).
     */
    public static void setInitCallBack(PangolinInitCallBack callBack) {
        sInitCallBack = callBack;
    }

    public static void init(Context context) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName("每日设计")
                .useTextureView(true)
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                sInitSuccess = true;
                // The callback is read and cleared before it runs, so it fires at most once, and a
                // callback registered from inside onSuccess stays in place for the next init.
                PangolinInitCallBack callBack = sInitCallBack;
                sInitCallBack = null;
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void fail(int code, String msg) {
                // A failure is only logged and reported; sInitSuccess keeps whatever value it had.
                Logger.d("pangolin init failed: " + code + " " + msg);
                PangolinInitCallBack callBack = sInitCallBack;
                sInitCallBack = null;
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        });
    }

    public static boolean isPangolinInitSuccess() {
        return sInitSuccess;
    }

    /**
     * Null until the SDK has been initialised.
     */
    public static TTAdManager get() {
        // Asks the SDK on every call; nothing is cached here.
        return TTAdSdk.getAdManager();
    }
}
