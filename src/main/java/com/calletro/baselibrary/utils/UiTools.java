package com.calletro.baselibrary.utils;

/**
 * View size helpers.
 */
public class UiTools {

    /**
     * dp to px on the device's density.
     */
    public static int Dp2Px(float dp) {
        return PixelUtil.dp2px(dp);
    }
}
