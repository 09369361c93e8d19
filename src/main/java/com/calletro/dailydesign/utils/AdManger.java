package com.calletro.dailydesign.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calletro.baselibrary.BaseApplication;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Loads express ads from Pangolin (穿山甲) and GDT (广点通). Where an ad goes and which network is
 * asked is decided by the callers.
 */
public class AdManger {

    private static final String PANGOLIN_BANNER_CODE_ID = "YOUR_PANGOLIN_BANNER_CODE_ID";
    private static final String GDT_NATIVE_POS_ID = "YOUR_GDT_NATIVE_POS_ID";

    public interface LoadPangoLinBannerCallBack {
        void onExpressAdLoad(TTNativeExpressAd ad);

        void onError();

        void onExpressRenderSuccess();
    }

    public interface LoadQQNativeExpressAdListener {
        void onExpressAdLoad(NativeExpressADView ad);

        void onError();

        void onExpressRenderSuccess();
    }

    private static AdManger sInstance;

    public static synchronized AdManger getInstance() {
        if (sInstance == null) {
            sInstance = new AdManger();
        }
        return sInstance;
    }

    /**
     * A Pangolin feed ad of slot codeId. With a container the ad is rendered into it; without one
     * (the lists) the caller places the ad and calls render() itself.
     */
    public void loadFeedPangolin(String codeId, ViewGroup container, LoadPangoLinBannerCallBack callBack) {
        loadPangolin(codeId, 1, container, callBack);
    }

    /**
     * A Pangolin banner (adCount ads asked for, the first shown), rendered into container.
     */
    public void loadAdBanner(int adCount, ViewGroup container, LoadPangoLinBannerCallBack callBack) {
        loadPangolin(PANGOLIN_BANNER_CODE_ID, adCount, container, callBack);
    }

    private void loadPangolin(String codeId, int adCount, ViewGroup container, LoadPangoLinBannerCallBack callBack) {
        if (!TTAdManagerHolder.isPangolinInitSuccess()) {
            callBack.onError();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                // full screen width, height chosen by the ad
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0)
                .build();
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.d("pangolin ad error " + code + ": " + message);
                callBack.onError();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    callBack.onError();
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                if (container != null) {
                    renderInto(ad, container, callBack);
                }
                callBack.onExpressAdLoad(ad);
            }
        };
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(BaseApplication.getContext());
        if (container != null) {
            adNative.loadBannerExpressAd(adSlot, listener);
        } else {
            adNative.loadNativeExpressAd(adSlot, listener);
        }
    }

    private void renderInto(TTNativeExpressAd ad, ViewGroup container, LoadPangoLinBannerCallBack callBack) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                callBack.onError();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                container.removeAllViews();
                container.addView(view);
                callBack.onExpressRenderSuccess();
            }
        });
        ad.render();
    }

    /**
     * One GDT native express ad of full width; the caller places it and calls render().
     */
    public void initNativeExpressAD(Context context, LoadQQNativeExpressAdListener listener) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), GDT_NATIVE_POS_ID,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.d("gdt ad error " + adError.getErrorCode() + ": " + adError.getErrorMsg());
                        listener.onError();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        if (adList == null || adList.isEmpty()) {
                            listener.onError();
                        } else {
                            listener.onExpressAdLoad(adList.get(0));
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        listener.onError();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        listener.onExpressRenderSuccess();
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                    }
                });
        nativeExpressAD.loadAD(1);
    }
}
