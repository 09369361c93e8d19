package com.calletro.dailydesign.utils;

import android.content.Context;

/**
 * Click statistics. No statistics service is linked into this build, so each event is written
 * to the log with its label.
 */
public class MobUtils {

    public static void onClickEvent(Context context, String eventId) {
        onClickEvent(context, eventId, null);
    }

    public static void onClickEvent(Context context, String eventId, String label) {
        Logger.d("event " + eventId + (label == null ? "" : " [" + label + "]") + " in " + context.getClass().getSimpleName());
    }
}
