// Stand-in for Pangle's TTAdDislike (ad SDK not served by Maven Central): the dislike callback type.
// The placeholder offers no dislike menu, so it is never called.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
