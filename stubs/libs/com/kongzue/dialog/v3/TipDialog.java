// Stand-in for Kongzue DialogV3's TipDialog (not served by Maven Central): a small android.app.Dialog
// with a spinner (wait) or a type mark (tip) and a text. A tip closes itself after 1.5 s; a wait
// dialog stays until doDismiss().
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TipDialog {

    public enum TYPE { WARNING, SUCCESS, ERROR, OTHER }

    private static final long TIP_TIME = 1500;

    private final Context context;
    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView markView;
    private final TextView messageView;

    private TipDialog(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * dp);
        box.setBackground(bg);
        progress = new ProgressBar(context);
        markView = new TextView(context);
        markView.setTextColor(Color.WHITE);
        markView.setTextSize(28);
        markView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        box.addView(progress);
        box.addView(markView);
        box.addView(messageView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * A built dialog shows a spinner and no text, because this stub offers no setters for a
     * message or tip type, unlike the library's TipDialog, which is configured by chained setters
     * before show().
     */
    public static TipDialog build(Context context) {
        return new TipDialog(context);
    }

    public static TipDialog show(Context context, String message, TYPE type) {
        TipDialog tip = new TipDialog(context);
        tip.progress.setVisibility(View.GONE);
        tip.markView.setText(type == TYPE.SUCCESS ? "✓" : type == TYPE.ERROR ? "✕" : "!");
        tip.markView.setVisibility(type == TYPE.OTHER ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            tip.messageView.setText(message);
            tip.messageView.setVisibility(View.VISIBLE);
        }
        tip.dialog.setCancelable(true);
        tip.show();
        // The 1.5 s is fixed here, while the library lets a caller change a tip's display time
        // with setTipTime.
        new Handler(Looper.getMainLooper()).postDelayed(tip::doDismiss, TIP_TIME);
        return tip;
    }

    public TipDialog show() {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return this;
    }

    public void doDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
