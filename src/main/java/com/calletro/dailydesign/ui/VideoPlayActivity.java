/*
 * Plays the video whose address comes in the videoUrl intent extra, using a StandardGSYVideoPlayer
 * with a fullscreen button and a download button. initView prepares the player and starts
 * playback. OrientationUtils handles landscape rotation and is switched on only once preparation
 * starts. The lifecycle methods pass pause, resume and release on to the player, and onBackPressed
 * detaches the player callback before leaving.
 */
package com.calletro.dailydesign.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EncryptUtils;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.utils.FileUtil;
import com.calletro.dailydesign.utils.download.MPDownloadService;
import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class VideoPlayActivity extends BaseActivity {
    private StandardGSYVideoPlayer videoPlayerView;
    private ImageView backIv;
    private TextView centerTitle;
    private ImageView download_video_iv;

    OrientationUtils orientationUtils;
    /**
     * Holds the address after the scheme rewrite, and the download button uses this same value.
     */
    private String videoUrl = "";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_videoplay_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        videoUrl = getIntent().getStringExtra("videoUrl");
        // Without an address there is nothing to play, so the activity closes before any view is
        // set up.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        Log.e("tag", "videoUrl si: " + videoUrl);
        videoUrl = videoUrl.replaceFirst("^http://", "https://");
        backIv = findViewById(R.id.ib_back);
        centerTitle = findViewById(R.id.center_title_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayerView = findViewById(R.id.videoPlayerView);
        // Sets the player up lazily with caching off and an empty title. The player's own title
        // and back button are then hidden because the activity has its own header.
        videoPlayerView.setUpLazy(videoUrl, false, null, null, "");
        videoPlayerView.setShowFullAnimation(false);
        videoPlayerView.getTitleTextView().setVisibility(View.GONE);
        videoPlayerView.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayerView);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        // Fullscreen is driven by hand: the screen first rotates to landscape, then the player
        // opens a fullscreen window hiding both the action bar and the status bar.
        videoPlayerView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayerView.startWindowFullscreen(VideoPlayActivity.this, true, true);
            }
        });
        videoPlayerView.setIsTouchWiget(true);
        //配置返回键
        videoPlayerView.getBackButton().setVisibility(View.GONE);
        videoPlayerView.startPlayLogic();

        videoPlayerView.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                // Rotation that follows the device stays off until the player reports that
                // preparation has started.
                orientationUtils.setEnable(true);
            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                // Returns the screen to portrait when fullscreen is left.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });

        download_video_iv = findViewById(R.id.download_video_iv);
        download_video_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the video into the disk-cache download directory under a fresh UUID plus
                // the extension taken from the address, so repeated taps produce separate files.
                // The listener callbacks are empty, so no progress or result is shown.
                MPDownloadService.Companion.videoDownLoadInArticle(videoUrl, FileUtil.getDiskCacheDownloadVideoDir(LMarketApplication.getBaseApplication()), EncryptUtils.genUUID() + "." + FileUtil.getFileExt(videoUrl), new MPDownloadService.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(File path) {

                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        videoPlayerView.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback from where onPause stopped it.
        videoPlayerView.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player held by GSYVideoManager, then the orientation listener if one was
        // created.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // Clears the player callback first so the listener set in initView gets no further player
        // events once back is pressed.
        videoPlayerView.setVideoAllCallBack(null);
        super.onBackPressed();
    }


}
