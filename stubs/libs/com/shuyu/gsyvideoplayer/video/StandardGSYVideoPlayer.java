// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): a black
// frame over an android.widget.VideoView with a top bar (back button, title) and a bottom bar
// (play/pause button labelled 播放/暂停, fullscreen button). Fullscreen moves the player over the
// activity's content until the back or fullscreen button is tapped again.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private final TextView backButton;
    private final TextView startButton;
    private final TextView fullscreenButton;
    private VideoAllCallBack callBack;
    private String url;
    private Map<String, String> headers;
    private boolean started;
    private boolean playing;
    private boolean pausedByLifecycle;
    private int pausedPosition;
    // while fullscreen: where the player came from, and what was hidden
    private Activity fullscreenActivity;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    private int normalBackVisibility;
    private boolean hidStatusBar;
    private ActionBar hiddenActionBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout topBar = bar(context, Gravity.TOP);
        backButton = button(context, "返回");
        titleView = button(context, "");
        topBar.addView(backButton);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout bottomBar = bar(context, Gravity.BOTTOM);
        startButton = button(context, "播放");
        fullscreenButton = button(context, "全屏");
        bottomBar.addView(startButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(fullscreenButton);

        startButton.setOnClickListener(v -> clickStart());
        backButton.setOnClickListener(v -> {
            if (fullscreenActivity != null) quitFullscreen();
        });
        fullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), true, true));
        videoView.setOnPreparedListener(mp -> fire(c -> c.onPrepared(url)));
        videoView.setOnCompletionListener(mp -> {
            setPlaying(false);
            fire(c -> c.onAutoComplete(url));
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            setPlaying(false);
            started = false;
            fire(c -> c.onPlayError(url));
            return true;
        });
    }

    private LinearLayout bar(Context context, int gravity) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void fire(Consumer<VideoAllCallBack> event) {
        if (callBack != null) event.accept(callBack);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        startButton.setText(playing ? "暂停" : "播放");
    }

    /** Sets the video to play later (startPlayLogic); the cache arguments are not used. */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.headers = mapHeadData;
        titleView.setText(title);
        return true;
    }

    /** Accepted for the callers; fullscreen has no animation here. */
    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /** Accepted for the callers; the player has no touch gestures (seek, volume, light). */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Prepares the video and plays it as soon as it is ready. */
    public void startPlayLogic() {
        fire(c -> c.onStartPrepared(url));
        GSYVideoManager.playing(this);
        started = true;
        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
        setPlaying(true);
    }

    private void clickStart() {
        boolean fullscreen = fullscreenActivity != null;
        if (TextUtils.isEmpty(url)) {
            fire(c -> c.onClickStartError(url));
        } else if (!started) {
            fire(c -> c.onClickStartIcon(url));
            startPlayLogic();
        } else if (playing) {
            videoView.pause();
            setPlaying(false);
            fire(c -> { if (fullscreen) c.onClickStopFullscreen(url); else c.onClickStop(url); });
        } else {
            videoView.start();
            setPlaying(true);
            fire(c -> { if (fullscreen) c.onClickResumeFullscreen(url); else c.onClickResume(url); });
        }
    }

    public void onVideoPause() {
        if (!playing) return;
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
        setPlaying(false);
        pausedByLifecycle = true;
    }

    /** Goes on where onVideoPause stopped (the surface may have been rebuilt meanwhile). */
    public void onVideoResume() {
        if (!pausedByLifecycle) return;
        pausedByLifecycle = false;
        videoView.seekTo(pausedPosition);
        videoView.start();
        setPlaying(true);
    }

    public void release() {
        videoView.stopPlayback();
        started = false;
        setPlaying(false);
    }

    /** Shows the player over the whole activity (tapped again while fullscreen: back to normal). */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (fullscreenActivity != null) {
            quitFullscreen();
            return;
        }
        if (!(context instanceof Activity) || !(getParent() instanceof ViewGroup)) return;
        Activity activity = (Activity) context;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        moveTo(activity.findViewById(android.R.id.content), -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hiddenActionBar = actionBar && activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (hiddenActionBar != null) hiddenActionBar.hide();
        normalBackVisibility = backButton.getVisibility();
        backButton.setVisibility(VISIBLE);
        fullscreenButton.setText("退出全屏");
        fullscreenActivity = activity;
        fire(c -> c.onEnterFullscreen(url));
    }

    private void quitFullscreen() {
        moveTo(normalParent, normalIndex, normalParams);
        if (hidStatusBar) fullscreenActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hiddenActionBar != null) hiddenActionBar.show();
        backButton.setVisibility(normalBackVisibility);
        fullscreenButton.setText("全屏");
        fullscreenActivity = null;
        normalParent = null;
        fire(c -> c.onQuitFullscreen(url));
    }

    /** Moving the VideoView rebuilds its surface, so playback goes on from the same position. */
    private void moveTo(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        int position = videoView.getCurrentPosition();
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        if (started) {
            videoView.seekTo(position);
            if (playing) videoView.start();
        }
    }
}
