// Stand-in for GDT's SplashAD (ad SDK not served by Maven Central): fetchAndShowIn puts the
// placeholder ad with a "跳过 N" label into the container and reports, on the main thread,
// onADLoaded, onADPresent, onADExposure, then onADTick each second for 5 s and onADDismissed; a tap
// on the label skips to onADDismissed, a tap on the ad reports onADClicked.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdPlaceholder;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Context context;
    private final SplashADListener listener;
    private long millisLeft = SHOW_MILLIS;
    private boolean dismissed;
    private TextView skip;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            millisLeft -= 1000;
            if (millisLeft > 0) {
                skip.setText("跳过 " + millisLeft / 1000);
                listener.onADTick(millisLeft);
                AdPlaceholder.MAIN.postDelayed(this, 1000);
            } else {
                dismiss();
            }
        }
    };

    /**
     * The position id and fetchDelay are ignored here, and onNoAD is never called. The real SDK
     * fetches the splash ad for the position id over the network, waits at most fetchDelay, and
     * reports onNoAD when no ad arrives.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.context = activity;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup adContainer) {
        AdPlaceholder.MAIN.post(() -> {
            FrameLayout view = new FrameLayout(context);
            View ad = AdPlaceholder.create(context);
            ad.setOnClickListener(v -> listener.onADClicked());
            view.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            skip = new TextView(context);
            skip.setText("跳过 " + SHOW_MILLIS / 1000);
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(0x80000000);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            skip.setPadding(pad, pad / 2, pad, pad / 2);
            skip.setOnClickListener(v -> dismiss());
            view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // the page went away: the ad stops with it
                    AdPlaceholder.MAIN.removeCallbacks(tick);
                }
            });
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
            adContainer.removeAllViews();
            adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(millisLeft);
            AdPlaceholder.MAIN.postDelayed(tick, 1000);
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        AdPlaceholder.MAIN.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
