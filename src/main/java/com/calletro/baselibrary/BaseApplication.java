package com.calletro.baselibrary;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Keeps the application context for code that has no other one at hand.
 */
public class BaseApplication extends Application {
    private static BaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // ActivityUtils, ToastUtils and the other utilcode helpers work through the app it holds.
        Utils.init(this);
    }

    public static Context getContext() {
        return sApplication;
    }
}
