/*
 * Both levels use the same tag and read the flag on every call, so a change to it applies from the
 * next message on.
 */
package com.calletro.dailydesign.utils;

import android.util.Log;

/**
 * Log output that SFGlobal.bIsOpenLog switches on and off.
 */
public class Logger {
    private static final String TAG = "dailydesign";

    public static void v(String msg) {
        if (SFGlobal.bIsOpenLog) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (SFGlobal.bIsOpenLog) {
            Log.d(TAG, msg);
        }
    }
}
