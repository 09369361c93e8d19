package com.calletro.baselibrary;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no other one at hand.
 */
public class BaseApplication extends Application {
    private static BaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static Context getContext() {
        return sApplication;
    }
}
