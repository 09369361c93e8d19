package com.calletro.dailydesign;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.utils.SDKInitUtils;
import com.calletro.dailydesign.utils.SFGlobal;
import com.tencent.mmkv.MMKV;

public class LMarketApplication extends BaseApplication {
    public static LMarketApplication app;
    private static Handler sMainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sMainHandler = new Handler(Looper.getMainLooper());
        // MMKVUtils and StoreManager read the MMKV store, which needs this first.
        MMKV.initialize(this);
        // The system property "stub.server" (a base URL ending in "/") points the app at another
        // backend, such as the stub server in runs and tests. It is read only here, so it must be
        // set before the application is created.
        String server = System.getProperty("stub.server");
        if (!TextUtils.isEmpty(server)) {
            SFGlobal.BASE_URL = server;
            SFGlobal.TOKEN_BASE_URL = server;
        }
        // The SDKs start only after the protocol was accepted (WelcomeActivity's popup does it the
        // first time); on later launches they start here.
        if (SharedPreferenceUtil.getOrotocolConfim()) {
            SDKInitUtils.initSDK(this);
        }
    }

    public static LMarketApplication getBaseApplication() {
        return app;
    }

    /**
     * Handler of the main thread, shared by the whole app.
     */
    public static Handler getMainHandler() {
        return sMainHandler;
    }
}
