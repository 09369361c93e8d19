// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): one video
// plays at a time; starting a player stops the one before, and releaseAllVideos stops the current.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> current;

    /** Called by a player that starts playing. */
    public static void playing(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = current == null ? null : current.get();
        if (previous != null && previous != player) previous.release();
        current = new WeakReference<>(player);
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = current == null ? null : current.get();
        current = null;
        if (player != null) player.release();
    }
}
