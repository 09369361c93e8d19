// Stand-in for GDT's UnifiedBannerView (ad SDK not served by Maven Central): loadAD() fills the view
// with the placeholder ad and reports onADReceive on the main thread; onADExposure follows once it
// is on screen, and a tap reports onADClicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {

    private UnifiedBannerADListener listener;
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int refreshSeconds) {
    }

    public void loadAD() {
        AdPlaceholder.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            removeAllViews();
            View ad = AdPlaceholder.create(getContext());
            ad.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            received = true;
            listener.onADReceive();
            reportExposure();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdPlaceholder.MAIN.post(this::reportExposure);
    }

    private void reportExposure() {
        if (received && !exposed && listener != null && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
