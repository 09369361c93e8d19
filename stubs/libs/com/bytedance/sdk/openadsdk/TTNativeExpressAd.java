// Stand-in for Pangle's TTNativeExpressAd (ad SDK not served by Maven Central): a placeholder express
// ad. render() reports render success with the placeholder view; onAdShow follows once the view is
// on screen, and a tap reports onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private boolean rendered;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = AdPlaceholder.create(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AdPlaceholder.MAIN.post(TTNativeExpressAd.this::reportShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /**
     * This stub ignores the interval, while the SDK uses it to set how often a banner carousel
     * switches between ads.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Always the browser type here; in the SDK the value comes from the loaded ad and can be a
     * landing page or a download.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        AdPlaceholder.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            rendered = true;
            if (listener != null) {
                float density = view.getResources().getDisplayMetrics().density;
                float width = slot.expressWidth > 0 ? slot.expressWidth : view.getWidth() / density;
                float height = slot.expressHeight > 0 ? slot.expressHeight : view.getHeight() / density;
                listener.onRenderSuccess(view, width, height);
            }
            reportShow();
        });
    }

    private void reportShow() {
        if (rendered && !shown && !destroyed && listener != null && view.isAttachedToWindow()) {
            shown = true;
            listener.onAdShow(view, getInteractionType());
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
