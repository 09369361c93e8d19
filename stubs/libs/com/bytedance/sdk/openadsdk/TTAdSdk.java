// Stand-in for Pangle's TTAdSdk (ad SDK not served by Maven Central): init succeeds at once, on the
// main thread, without any network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        init(context, config);
        if (callback != null) {
            AdPlaceholder.MAIN.post(callback::success);
        }
    }

    public static boolean isInitSuccess() {
        return adManager != null;
    }

    /** Null before init, as with the SDK. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
