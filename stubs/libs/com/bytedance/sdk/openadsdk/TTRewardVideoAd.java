// Stand-in for Pangle's TTRewardVideoAd (ad SDK not served by Maven Central): showing it puts a
// full-screen placeholder up for 3 s, reporting onAdShow, then onVideoComplete and onRewardVerify
// (with the slot's reward), then closes it and reports onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    static final long PLAY_MILLIS = 3000;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        showRewardVideoAd(activity);
    }

    /**
     * The placeholder has no skip button, no bar to tap and no video to fail, so onSkippedVideo,
     * onAdVideoBarClick and onVideoError never fire here, unlike in the SDK's player.
     */
    public void showRewardVideoAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        player.setContentView(AdPlaceholder.create(activity));
        player.setCancelable(false);
        player.show();
        AdPlaceholder.MAIN.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        AdPlaceholder.MAIN.postDelayed(() -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }
            if (player.isShowing()) {
                player.dismiss();
            }
            if (listener != null) {
                listener.onAdClose();
            }
        }, PLAY_MILLIS);
    }
}
