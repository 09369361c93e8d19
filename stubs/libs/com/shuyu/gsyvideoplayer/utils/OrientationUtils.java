// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): turns the
// activity between portrait and landscape, on a click or, while enabled, as the device turns.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean land;

    /**
     * The player is kept nowhere here. The real class reads the player's state before it turns the
     * screen.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) return;
                boolean sideways = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean upright = degrees < 30 || degrees > 330;
                if ((sideways && !land) || (upright && land)) setLand(sideways);
            }
        };
        listener.enable();
    }

    public void setEnable(boolean enable) {
        if (enable) listener.enable();
        else listener.disable();
    }

    /** Landscape if portrait, portrait if landscape. */
    public void resolveByClick() {
        setLand(!land);
    }

    public void backToProtVideo() {
        if (land) setLand(false);
    }

    public void releaseListener() {
        listener.disable();
    }

    private void setLand(boolean land) {
        this.land = land;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
