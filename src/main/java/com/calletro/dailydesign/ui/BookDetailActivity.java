/*
 * Shows one book, looked up by the id passed in the intent. initView hides the content and shows a
 * loader, and getBookInfo requests the data. On success, getBookInfo stores data, status, transId
 * and hasFav, then calls initCustomView, which fills the screen from data: cover, text fields, an
 * HTML description in a WebView, an optional audio guide on the shared mediaPlayer, and buttons
 * that open related screens. The handler and run poll the player to move the seek bar and time
 * label until onDestroy removes them. Sharing uses a lazily built bottom dialog and two ShareSDK
 * platforms, and the favourite button flips hasFav after a network call succeeds.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.ContentLoadingProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BookInfoReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.MpUpdateDialogFragment;
import com.calletro.dailydesign.utils.CommonUtils;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.TipDialog;

import es.dmoral.toasty.Toasty;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 书籍详情
 */
public class BookDetailActivity extends BasePayActivity implements View.OnClickListener {
    private ImageView backIv;
    private TextView centerTitle;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_book_detail);
    }

    /**
     * Computed once when the class loads; in debug builds it adds the "sit." prefix to the host of
     * the mind-map and share links, otherwise it adds nothing.
     */
    public static String env = SFGlobal.bIsDebug ? "sit." : "";

    /**
     * Read from the "bookid" extra in initView; it is 0 if the extra is missing, and that 0 is
     * then sent to every request and link.
     */
    private int bookId;

    public ContentLoadingProgressBar loadingProgressBar;

    public String title;

    public LinearLayout favLayout;

    public LinearLayout activity_theme;
    public RelativeLayout detail_btm_layout;
    public View detail_btm_line;

    public LinearLayout shareLayout;

    private BottomView mShareDialog;

    /**
     * Set from the server in getBookInfo and flipped locally by favByType after each successful
     * call; it is never re-read from the server between those calls.
     */
    public boolean hasFav = false;

    ImageView favIv;

    /**
     * The content area, bottom bar and its divider start hidden behind the loader, and
     * getBookInfo's success handler reveals them. Nothing in this class hides the loader again if
     * the request fails.
     */
    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        bookId = getIntent().getIntExtra("bookid",0);
        loadingProgressBar = findViewById(R.id.bookdetail_loading_bar);
        activity_theme = findViewById(R.id.activity_theme);
        detail_btm_layout = findViewById(R.id.detail_btm_layout);
        detail_btm_line = findViewById(R.id.detail_btm_line);
        activity_theme.setVisibility(View.GONE);
        detail_btm_layout.setVisibility(View.GONE);
        detail_btm_line.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        shareLayout = findViewById(R.id.detail_share_layout);
        favLayout = findViewById(R.id.detail_fav_layout);
        // Disabled until getBookInfo has set hasFav and the matching icon, so a toggle cannot
        // start from the default false.
        favLayout.setEnabled(false);
        favIv = findViewById(R.id.fav_iv);
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = findViewById(R.id.center_title_tv);
        // The toolbar keeps this intent title; the loaded book name goes only into the title field
        // used for sharing.
        centerTitle.setText(getIntent().getStringExtra("title"));
        shareLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        getBookInfo();
    }

    /**
     * Re-fetching refreshes status and transId, and it runs initCustomView again, so the screen
     * reflects the paid state.
     */
    @Override
    protected void paySuccess() {
        getBookInfo();
        Intent intent = new Intent(context, RechargeSuccessActivity.class);
        startActivity(intent);
    }

    /**
     * Bound in initCustomView; run and the seek listener rely on it, so neither may run before the
     * first successful load.
     */
    AppCompatSeekBar seekbar;
    TextView curTime;

    /**
     * Every read here goes through data, so this must only be called after getBookInfo has
     * assigned it. Each reload calls it again, which re-binds the views and listeners and resets
     * the same mediaPlayer instead of creating a new one.
     */
    final void initCustomView(){
        seekbar = findViewById(R.id.book_audio_seekbar);
        curTime = findViewById(R.id.curtime_tv);
        TextView totalTime = findViewById(R.id.total_tv);

        // The trailing 6 is passed on to GlideUtils unchanged.
        GlideUtils.displayHasConers((ImageView) findViewById(R.id.home_article_iv),data.getCover(),6);
        ((TextView) findViewById(R.id.home_article_title_tv1)).setText(data.getName());
        ((TextView)findViewById(R.id.book_author_tv)).setText(data.getAuthorName());
        ((TextView)findViewById(R.id.chubanshe_tv)).setText(data.getPublisher());
        ((TextView)findViewById(R.id.book_tip_tv)).setText("¥" + data.getPrice());

        // Each purchase button is shown only when its URL is non-empty, and its click opens that
        // URL in ThemeWebViewActivity.
        findViewById(R.id.book_buy_tv).setVisibility(!TextUtils.isEmpty(data.getBookUrl())?View.VISIBLE:View.GONE);
        findViewById(R.id.dianzi_book_tv).setVisibility(!TextUtils.isEmpty(data.getVirtualBookUrl())?View.VISIBLE:View.GONE);
        findViewById(R.id.book_buy_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeWebViewActivity.jump(BookDetailActivity.this,data.getBookUrl());
            }
        });
        findViewById(R.id.dianzi_book_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeWebViewActivity.jump(BookDetailActivity.this,data.getVirtualBookUrl());
            }
        });
        // The settings below load scripted HTML at wide-viewport width with zoom and scroll bars
        // off, file access off, and DOM storage on.
        WebView webView = findViewById(R.id.book_webview);
        final WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(false); //不支持缩放
        webSetting.setBuiltInZoomControls(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setSaveFormData(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDatabaseEnabled(false);
        webSetting.setLoadWithOverviewMode(true);
        // Text autosizing is available only from KitKat on, so older devices fall back to the
        // single-column layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); // 水平不显示
        webView.setHorizontalScrollbarOverlay(false);
        /** 允许混合内容 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS content load HTTP resources such as images.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The client keeps all navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forcing a measure with unspecified bounds after load lets the view report the
                // full content height, which matters if it sits in a scrolling parent.
                view.measure(View.MeasureSpec.makeMeasureSpec
                        (0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link is loaded in this same view, and returning true stops the system from
                // handing it to another app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.loadUrl(request.getUrl().toString());
                } else {
                    webView.loadUrl(request.toString());
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        // With no description, the WebView is hidden instead of showing an empty page.
        if(!TextUtils.isEmpty( data.getContent())) {
            // The script is appended after the content, so when it runs every img tag above it
            // already exists; it then stretches each image to full width with proportional height.
            String head = "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" +
                    "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>";
            // Strips the "&amp;zoom=640w" suffix from the HTML before loading.
            String content = (data.getContent() + head).replace("&amp;zoom=640w","");

            // Handed over as is (no data: URL), so a '#' or '%' in the content does not cut or
            // garble it.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            webView.setVisibility(View.VISIBLE);
        }else{
            webView.setVisibility(View.GONE);
        }

        // The guide is played as audio from a URL string, so the play icon is shown only after it
        // has prepared.
        if(!TextUtils.isEmpty( data.getReadGuide())){
            if(mediaPlayer==null){
                mediaPlayer=new MediaPlayer();
            }
            try{
                // reset puts a reused player back into its idle state, because setDataSource is
                // only allowed there; this is what makes a second load after paySuccess work.
                mediaPlayer.reset();
                mediaPlayer.setDataSource( data.getReadGuide());
                // Preparation runs in the background, so the duration is unknown until onPrepared
                // fires.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        BookDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Seek bar units are milliseconds; for example, a 180000 ms guide
                                // gives a max of 180000, and a progress of 90000 means halfway.
                                seekbar.setMax(mp.getDuration());
                                totalTime.setText(CommonUtils.stringForTime(mp.getDuration()));
                                findViewById(R.id.book_video_tip_icon).setVisibility(View.VISIBLE);
                                findViewById(R.id.book_audio_seekbar).setVisibility(View.VISIBLE);
                                findViewById(R.id.video_audio_time_rl).setVisibility(View.VISIBLE);
                                ((ImageView)findViewById(R.id.book_video_tip_icon)).setImageResource( R.drawable.gsyvideo_base_play_icon);

                            }
                        });
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toaster.showToast(BookDetailActivity.this,"播放文件错误");
                        // Returning false tells MediaPlayer the error was not handled, so it goes
                        // on to call its completion listener if one is set.
                        return false;
                    }
                });
            }catch(Exception e){
                // Covers setDataSource failures such as a malformed URL; the guide controls then
                // stay hidden.
                Toaster.showToast(BookDetailActivity.this,"播放文件错误");
            }

        }else{
            // Without a guide, only the play icon is hidden, because the seek bar and time row are
            // shown only from onPrepared.
            findViewById(R.id.book_video_tip_icon).setVisibility(View.GONE);
        }
        // Toggles between pause and play; any exception from a player that is not yet prepared is
        // swallowed, and the icon stays as it was.
        findViewById(R.id.book_video_tip_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty( data.getReadGuide())) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ((ImageView)findViewById(R.id.book_video_tip_icon)).setImageResource( R.drawable.gsyvideo_base_play_icon);
                        } else {
                            mediaPlayer.start();
                            // Removing callbacks first means repeated taps never queue two polling
                            // loops; the first update comes 500 ms after start.
                            handler.removeCallbacks(run);
                            handler.postDelayed(run, 500);
                            ((ImageView)findViewById(R.id.book_video_tip_icon)).setImageResource( R.drawable.gsyvideo_base_pause_icon);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        // The seek bar only sends a seek when the user lets go; progress changes while dragging do
        // nothing.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops polling so run does not overwrite the thumb while the user drags it.
                handler.removeCallbacks(run);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mediaPlayer!=null) {
                    // Progress is in milliseconds, the same unit as getDuration, so it maps
                    // straight to a playback position; polling resumes 500 ms later.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    handler.postDelayed(run,500);
                }
            }
        });
        findViewById(R.id.book_siweidaotu_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from env and bookId, so a debug build with book 42 opens the
                // "sit."-prefixed host with id=42.
                String url = "http://" + env + "m.bookapp.example/#/bookMindMap?id="+bookId;
                ThemeWebViewActivity.jump(BookDetailActivity.this,url,"《"+data.getName()+"》思维导图","",true, 6,bookId);
            }
        });
        findViewById(R.id.book_video_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class list is serialised to a JSON string with fastjson so it fits into an
                // intent extra; an empty list shows a notice instead.
                if(!data.getBookClassList().isEmpty()) {
                    Intent intent = new Intent(BookDetailActivity.this, BookVideoListActivity.class);
                    intent.putExtra("videolist", JSON.toJSONString(data.getBookClassList()));
                    intent.putExtra("bookid",bookId);
                    intent.putExtra("title","配套视频");
                    intent.putExtra("videoUrl", data.getViedoUrl());
                    intent.putExtra("videoUrlCode", data.getViedoSerect());
                    ActivityUtils.startActivity(intent);
                }else {
                    Toasty.info(BookDetailActivity.this,"暂无配套视频").show();
                }
            }
        });

        findViewById(R.id.book_training_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty session key stands for a logged-in user; without one, the login
                // screen opens instead.
                if(!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    Intent intent = new Intent(BookDetailActivity.this, DailyPriticingAssignment2ListActivity.class);
                    intent.putExtra("assignmentType", 2);
                    intent.putExtra("bookId", bookId);
                    ActivityUtils.startActivity(intent);
                }else{
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        });
        findViewById(R.id.book_hot_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, HotArticleRcmdActivity.class);
                intent.putExtra("bookId", bookId);
                intent.putExtra("title","热文推荐");
                ActivityUtils.startActivity(intent);
            }
        });
        findViewById(R.id.book_good_teacher_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookDetailActivity.this, TeacherCourseListActivity.class);
                intent.putExtra("bookId", bookId);
                intent.putExtra("title","老师好课");
                ActivityUtils.startActivity(intent);
            }
        });
        // Opens a dialog fragment tagged "download" with the handout URL and its secret from data.
        findViewById(R.id.tv_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpUpdateDialogFragment.Companion.newInstance(data.getTotalBookHandoutUrl(),data.getTotalBookHandoutSecret())
                        .show(getSupportFragmentManager(), "download");
            }
        });
    }
    //这个是更新UI的
    Handler handler = new Handler();
    //这里做的是每隔100毫秒执行一次run()方法
    Runnable run = new Runnable() {
        // Reschedules itself every 100 ms for as long as mediaPlayer is non-null, including while
        // paused; only the removeCallbacks calls in the seek listener, the play toggle and
        // onDestroy stop it.
        @Override
        public void run() {
            if(mediaPlayer!=null) {
                BookDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekbar.setProgress(mediaPlayer.getCurrentPosition());
                        curTime.setText(CommonUtils.stringForTime(mediaPlayer.getCurrentPosition()));
                        handler.postDelayed(run, 100);
                    }
                });
            }
        }
    };

    private int curPage = 1;

    /**
     * Stored with transId from the book info; createOrder reads both to decide between resuming an
     * existing transaction and creating a new order.
     */
    int status;
    /**
     * Created lazily in initCustomView or by the play icon, reused across reloads, and released in
     * onDestroy.
     */
    public MediaPlayer mediaPlayer = null;

    long transId;

    /**
     * Stays null until the first successful getBookInfo; every click listener bound in
     * initCustomView dereferences it.
     */
    BookInfoReturn.BookInfoBean data;

    /**
     * The session key is sent with the request, so the status, transId and hasFav values returned
     * belong to the current user.
     */
    public void getBookInfo() {
        BaseCom.getBookInfo(bookId, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<BookInfoReturn>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            public void onNext(BookInfoReturn returner) {
                super.onNext(returner);

                Logger.v("call_http_success:" + new Gson().toJson(returner));
                // A null response leaves the loader showing and the content hidden;
                // returner.getData() is assumed to be non-null below.
                if (returner == null) {
                    return;
                }
                status = returner.getData().getStatus();
                transId = returner.getData().getTransId();
                // Assigned before initCustomView runs, because that method reads every field from
                // data.
                data = returner.getData();
                hasFav = returner.getData().isHasFav();
                if (hasFav) {
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
                title = returner.getData().getName();
                favLayout.setEnabled(true);
                // Runs again on each reload, for example from paySuccess.
                initCustomView();
                DownloadImageKit.INSTANCE.init(BookDetailActivity.this);
                // Downloads the cover and compresses it to serve as the share thumbnail;
                // shareBitmap is replaced only when compression yields a bitmap, so a failure
                // keeps the previous one or the logo fallback.
                DownloadImageKit.INSTANCE.downloadImage(returner.getData().getCover(), (url, b) -> {
                    DownloadImageKit.INSTANCE.compressWxBitmap(b, 30, new DownloadImageKit.BitmapComprossListener() {
                        @Override
                        public void onCompross(Bitmap bitmap) {
                            if(bitmap!=null){
                                shareBitmap = bitmap;
                            }
                        }
                    });
                });
                // Reveals what initView hid, and only after the views have been filled.
                activity_theme.setVisibility(View.VISIBLE);
                detail_btm_layout.setVisibility(View.VISIBLE);
                detail_btm_line.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void createOrder(int courseId) {
        // The status of 10 together with a non-zero transId resumes payment on the existing
        // transaction through doWeiXinPay; any other case creates a new order.
        if(status==10 && transId != 0){
            doWeiXinPay(transId);
        }else{
            // The order request posts an empty JSON-typed body, so courseId and the session key
            // are what identify the order.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
            BaseCom.createCourseOrder(courseId, SharedPreferenceUtil.getUserSessionKey(), body, new AppointSubscriber<CreateCourseOrderReturn>() {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
                @Override
                public void onNext(CreateCourseOrderReturn returner) {
                    super.onNext(returner);
                    Logger.v("call_http_success:" + new Gson().toJson(returner));
                    if (returner == null) {
                        return;
                    }
                    // applyId must be numeric text, because Long.valueOf throws on anything else;
                    // applyType must also parse as an integer.
                    if( returner.getData()!=null  && !TextUtils.isEmpty( returner.getData().getApplyId()) ){
                        payOnline( Long.valueOf(returner.getData().getApplyId()),Integer.valueOf(returner.getData().getApplyType()));
                    }
                }
            });
        }
    }
    /**
     * Holds the compressed cover once getBookInfo's download finishes; until then, doWxShare uses
     * the launch logo.
     */
    Bitmap shareBitmap = null;
    /**
     * The dialog is built once and reused on later taps; its three buttons send clicks to this
     * activity's onClick.
     */
    public void doShare() {
        if (null == mShareDialog) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View view = mShareDialog.getView();
            // Detaches the layout's children from any parent it already has, so the dialog can
            // attach the view itself.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.ll_share_weixin).setOnClickListener(this);
            view.findViewById(R.id.ll_share_circle).setOnClickListener(this);
        }
        mShareDialog.showBottomView(true, 217);
    }
    /**
     * name selects the ShareSDK platform, and the page shared is the book-detail link built from
     * env and bookId.
     */
    private void doWxShare(String name) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // title is set only in getBookInfo, so a share made before the data has loaded carries a
        // null title.
        sp.setTitle(title);
        sp.setText("快来看看吧");
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl("http://" + env + "m.bookapp.example/#/bookDetail?id="+bookId);
        if(shareBitmap!=null){
            sp.setImageData(shareBitmap);
        }else{
            sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.app_launch_logo));
        }
        // The dialog is dismissed first, so it does not stay open behind the share flow.
        ShareSDK.getPlatform(name).share(sp);
    }

    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    /**
     * One dispatcher covers the favourite and share buttons on the page and the three buttons
     * inside the share dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_fav_layout:
                // Favouriting needs a session key; without one, the login screen opens, and hasFav
                // and the icon stay as they are.
                if(!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    favByType(5);
                }else{
                    ActivityUtils.startActivity(LoginActivity.class);
                }
                break;
            case R.id.detail_share_layout:
                doShare();
                break;
            case R.id.tv_cancel:
                hideShareDialog();
                break;
            case R.id.ll_share_weixin:
                doWxShare(Wechat.NAME);
                break;
            case R.id.ll_share_circle:
                doWxShare(WechatMoments.NAME);
                break;
        }
    }
    /**
     * typeId is passed through unchanged with bookId and the session key. The same call is used to
     * add and to remove a favourite, and the direction is inferred locally by flipping hasFav.
     */
    private void favByType(int typeId){
        BaseCom.favByType(typeId, bookId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure leaves hasFav and the icon unchanged, so the next tap retries the same
                // direction.
                Toaster.showToast(BookDetailActivity.this,"收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object o) {
                Logger.v("call_http_success:" + new Gson().toJson(o));
                favLayout.setEnabled(true);
                // For example, if hasFav was false, a success makes it true, shows the success tip
                // and fills the icon; the next success clears it silently.
                hasFav = !hasFav;
                if(hasFav){
                    TipDialog.show(BookDetailActivity.this,"收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                }else{
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }
        });
    }


    /**
     * Frees the player and stops the polling loop so that run no longer posts updates after the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop is followed by release, so the player cannot be used afterwards; the field still
        // holds the released instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (handler != null) {
            handler.removeCallbacks(run);
        }
    }


}
