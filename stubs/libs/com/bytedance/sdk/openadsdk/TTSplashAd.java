// Stand-in for Pangle's TTSplashAd (ad SDK not served by Maven Central): a full-size placeholder with
// a "跳过" label. Once on screen it reports onAdShow; unless the app turned the SDK's countdown off,
// the label counts 5 s down and then reports onAdTimeOver, and a tap on it reports onAdSkip.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final int COUNTDOWN_SECONDS = 5;

    private final FrameLayout view;
    private final TextView skip;
    private AdInteractionListener listener;
    private boolean sdkCountdown = true;
    private boolean shown;
    private boolean over;
    private int secondsLeft = COUNTDOWN_SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                skip.setText("跳过 " + secondsLeft);
                AdPlaceholder.MAIN.postDelayed(this, 1000);
            } else {
                finish(false);
            }
        }
    };

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        View ad = AdPlaceholder.create(context);
        ad.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setText("跳过 " + COUNTDOWN_SECONDS);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x80000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        skip.setPadding(pad, pad / 2, pad, pad / 2);
        skip.setOnClickListener(v -> finish(true));
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // posted, so settings made right after addView take effect first
                AdPlaceholder.MAIN.post(TTSplashAd.this::reportShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AdPlaceholder.MAIN.removeCallbacks(tick);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
        skip.setVisibility(View.GONE);
        AdPlaceholder.MAIN.removeCallbacks(tick);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed to the browser type in this stub; the SDK reports the type of the ad it actually
     * loaded.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * Ignored here, since the placeholder is never a download ad, whereas the SDK reports an app
     * download's progress through this listener.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    private void reportShow() {
        if (shown || !view.isAttachedToWindow()) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShow(view, getInteractionType());
        }
        if (sdkCountdown) {
            AdPlaceholder.MAIN.postDelayed(tick, 1000);
        }
    }

    private void finish(boolean skipped) {
        if (over) {
            return;
        }
        over = true;
        AdPlaceholder.MAIN.removeCallbacks(tick);
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }
}
