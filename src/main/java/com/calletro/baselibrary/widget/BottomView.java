package com.calletro.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

/**
 * A panel of the given layout that slides up from the bottom of the screen, across its full
 * width, in a dialog of the given theme.
 */
public class BottomView {

    private final Context mContext;
    private final int mTheme;
    private final View mView;
    private int mAnimation;
    private Dialog mDialog;

    public BottomView(Context context, @StyleRes int theme, @LayoutRes int layoutRes) {
        mContext = context;
        mTheme = theme;
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /**
     * The panel's content view, to find its children.
     */
    public View getView() {
        return mView;
    }

    /**
     * Window animation style of the panel (enter and exit).
     */
    public void setAnimation(@StyleRes int animation) {
        mAnimation = animation;
    }

    /**
     * Shows the panel heightDp tall; a touch outside closes it when canceledOnTouchOutside.
     */
    public void showBottomView(boolean canceledOnTouchOutside, int heightDp) {
        show(canceledOnTouchOutside,
                (int) (heightDp * mContext.getResources().getDisplayMetrics().density + 0.5f));
    }

    /**
     * Shows the panel as tall as its content.
     */
    public void showBottomViewHeightWrap(boolean canceledOnTouchOutside) {
        show(canceledOnTouchOutside, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void show(boolean canceledOnTouchOutside, int height) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, mTheme);
            mDialog.setContentView(mView);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            window.setAttributes(lp);
        }
        mDialog.show();
    }

    public void dismissBottomView() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
