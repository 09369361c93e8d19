// Stand-in for GDT's NativeExpressADView (ad SDK not served by Maven Central): a view holding the
// placeholder ad. render() reports onRenderSuccess to its NativeExpressAD's listener on the main
// thread; onADExposure follows once it is on screen, and a tap reports onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        View ad = AdPlaceholder.create(context);
        ad.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
        addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void render() {
        AdPlaceholder.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            rendered = true;
            listener.onRenderSuccess(this);
            reportExposure();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdPlaceholder.MAIN.post(this::reportExposure);
    }

    private void reportExposure() {
        if (rendered && !exposed && listener != null && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
