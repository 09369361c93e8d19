package com.calletro.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.calletro.baselibrary.BaseApplication;

/**
 * Screen sizes and dp/px conversion.
 */
public class PixelUtil {

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : BaseApplication.getContext()).getResources().getDisplayMetrics();
    }

    /**
     * Width of the screen in px.
     */
    public static int getWindowWidth() {
        return metrics(null).widthPixels;
    }

    public static int dp2px(float dp) {
        return dp2px(dp, null);
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * Height in px of the navigation bar (the on-screen back button row), 0 when the activity's
     * screen shows none.
     */
    public static int getBackButtonHight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
