package com.calletro.dailydesign.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup covering the whole window with the given view. It takes no key focus, so the back key
 * still reaches the activity below.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    }
}
