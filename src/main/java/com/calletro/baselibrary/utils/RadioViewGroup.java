package com.calletro.baselibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * Makes a set of views behave like radio buttons: selecting one marks it selected
 * (View.setSelected, which selector drawables and colours show) and unmarks the one before.
 */
public class RadioViewGroup {

    /**
     * Whether selecting the already selected view unselects it.
     */
    private final boolean mCancelable;
    private View mSelected;

    public RadioViewGroup(Context context, boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Selects view; null (a view that isn't there) changes nothing.
     */
    public void selected(View view) {
        if (view == null) {
            return;
        }
        if (view == mSelected) {
            if (mCancelable) {
                view.setSelected(false);
                mSelected = null;
            }
            return;
        }
        if (mSelected != null) {
            mSelected.setSelected(false);
        }
        view.setSelected(true);
        mSelected = view;
    }
}
