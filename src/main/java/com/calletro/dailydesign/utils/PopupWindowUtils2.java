/*
 * Builds a full-window consent popup from popup_protocol with a title, a text containing a
 * tappable agreement link, and agree and disagree buttons. Each button dismisses the popup and
 * then calls the listener, passing the window. Showing the popup is posted to parent, and it is
 * skipped if the activity is already finishing by the time the post runs.
 */
package com.calletro.dailydesign.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.ui.UserAgreementActivity;

public class PopupWindowUtils2 {

    /**
     * The window passed in has already been dismissed when either method runs.
     */
    public interface ResultListener {
        void onConfirm(BasePopupWindow window);

        void onCancel(BasePopupWindow window);
    }

    private static final String DEFAULT_TITLE = "用户协议与隐私保护";
    private static final String AGREEMENT = "《用户协议》";

    /**
     * The protocol consent popup over parent, titled title (a default when empty). 同意 and 不同意
     * close it and report to listener; 《用户协议》 in the text opens the agreement.
     */
    public static void showProtocol(Activity activity, View parent, String title, ResultListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_protocol, null);
        BasePopupWindow window = new BasePopupWindow(view);

        ((TextView) view.findViewById(R.id.tv_protocol_title)).setText(TextUtils.isEmpty(title) ? DEFAULT_TITLE : title);
        // Only the appended AGREEMENT text carries the span. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // text appended after it out of the link.
        SpannableStringBuilder content = new SpannableStringBuilder("欢迎使用每日设计！我们非常重视您的个人信息和隐私保护。使用前请仔细阅读")
                .append(AGREEMENT, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("。\n\n您同意后，我们将启用广告、分享和推送服务，并申请设备信息、位置和存储权限，用于为您提供内容和服务。"
                        + "\n\n点击“同意”即表示您已阅读并同意上述协议；点击“不同意”将退出应用。");
        TextView tvContent = view.findViewById(R.id.tv_protocol_content);
        tvContent.setText(content);
        // Without this movement method the ClickableSpan gets no taps, and the agreement link does
        // nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.tv_protocol_agree).setOnClickListener(v -> {
            // Dismissing before calling the listener means the popup is already gone if the
            // listener, for example, closes the activity.
            window.dismiss();
            listener.onConfirm(window);
        });
        view.findViewById(R.id.tv_protocol_disagree).setOnClickListener(v -> {
            window.dismiss();
            listener.onCancel(window);
        });
        // posted: the caller is still in onCreate, before parent has a window to show over
        parent.post(() -> {
            // Skips showing the popup if the activity started finishing between the post and this
            // run.
            if (!activity.isFinishing()) {
                window.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
    }
}
