// Stand-in for Kongzue DialogV3's CustomDialog (not served by Maven Central): an android.app.Dialog
// showing the given layout, handed to OnBindView before it is shown.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class CustomDialog {

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final Dialog dialog;

    private CustomDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static CustomDialog show(Context context, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        customDialog.dialog.setContentView(view);
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        customDialog.dialog.show();
        return customDialog;
    }

    public void doDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
