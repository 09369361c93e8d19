/*
 * Shows a web page in a WebView under a title bar, with an optional favourite bar and a WeChat
 * share sheet. Callers start it through jump, which packs the URL, title, cover and favourite data
 * into extras. initView reads those extras and finishes at once on an empty URL; otherwise it sets
 * up the WebView and starts a cover download whose compressed bitmap lands in shareBitmap for
 * doWxShare. Page script calls back through BridgeNew, registered as "android", and links that are
 * not http are handed to other apps as intents. File choosers go to WebCameraHelper, which is also
 * fed every activity result.
 */
package com.calletro.dailydesign.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.ui.shop.AliWebViewActivity;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.utils.WebCameraHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.TipDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import rx.Subscriber;

/**
 * Implements OnClickListener so a single onClick serves both the screen's own bars and the share
 * sheet buttons that doShare wires up.
 */
public class ThemeWebViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String WEBVIEW_TITLE = "WEB_VIEW_TITLE";
    public final static String WEBVIEW_URL = "WEB_VIEW_URL";
    public static final String WEBVIEW_FROM = "WEBVIEW_FROM";
    public static final String WEBVIEW_NEED_COLLECTION = "WEBVIEW_NEED_COLLECTION";
    public static final String WEBVIEW_FAV_TYPE = "WEBVIEW_FAV_TYPE";
    public static final String WEBVIEW_FAV_ID = "WEBVIEW_FAV_ID";
    public static final String WEBVIEW_SHARE_CONTENT = "WEBVIEW_SHARE_CONTENT";
    /**
     * Compared with the WEBVIEW_FROM extra in finish. Neither jump overload sets that extra, so
     * launches through jump leave mFrom at 0.
     */
    public static final int FROM_WELCOME = 0x01;
    public static final String WEBVIEW_SHARE_COVER = "WEBVIEW_SHARE_COVER";

    private ImageView ibBack;
    private TextView tvTitle;
    public boolean needCollection = false;
    /**
     * Defaults to -1 when the extra is missing; onClick only sends a favourite request when this
     * is 6.
     */
    public int favType = -1;
    private int itemId = 0;
    private LinearLayout sharelayout;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String webUrl, title, shareContent, shareCoverUrl;
    private ImageView ibCloseRight;
    private ImageView mIvShare;
    private int mFrom;
    private BottomView mShareDialog;
    /**
     * Package-private so ShareBitmapListener can write it. It stays null until the cover has been
     * downloaded and compressed.
     */
    Bitmap shareBitmap;
    private ImageView favIv;
    /**
     * Starts false on every launch and is flipped only by a successful favourite response. It is
     * never read from the server here.
     */
    public boolean hasFav = false;
    /**
     * Evaluated once at class load; in debug builds memberPurchase puts "sit." in front of the VIP
     * host.
     */
    public static String env = SFGlobal.bIsDebug ? "sit." : "";
    private LinearLayout favLayout;
    private View btmLine;
    private RelativeLayout btmLayout;

    /**
     * Opens a page with an empty title, no cover and no favourite bar. initView then falls back to
     * -1 and false for the favourite extras that are missing here.
     */
    public static void jump(Context context, String routePayload) {
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, "");
        intent.putExtra(WEBVIEW_URL, routePayload);
        context.startActivity(intent);
    }

    /**
     * Full launch. The title is shown in the bar and used as the share title, coverUrl is
     * downloaded as the share thumbnail, and the favourite bar appears only when needCollection is
     * true.
     */
    public static void jump(Context context, String routePayload, String title, String coverUrl, boolean needCollection, int favType, int favId) {
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, title);
        intent.putExtra(WEBVIEW_URL, routePayload);
        intent.putExtra(WEBVIEW_SHARE_COVER, coverUrl);
        intent.putExtra(WEBVIEW_NEED_COLLECTION, needCollection);
        intent.putExtra(WEBVIEW_FAV_TYPE, favType);
        intent.putExtra(WEBVIEW_FAV_ID, favId);
        context.startActivity(intent);
    }


    /**
     * Binds views and wires favLayout and sharelayout to onClick. mIvShare and the back and close
     * buttons are wired in initListener; tvTitle uses an id from the base library's layout.
     */
    @Override
    protected void initId() {
        sharelayout = findViewById(R.id.detail_share_layout);
        favIv = findViewById(R.id.fav_iv);
        favLayout = findViewById(R.id.detail_fav_layout);
        favLayout.setOnClickListener(this);
        btmLine = findViewById(R.id.detail_btm_line);
        btmLayout = findViewById(R.id.detail_btm_layout);
        ibBack = findViewById(R.id.ib_back);
        ibCloseRight = findViewById(R.id.ib_close_right);
        mIvShare = findViewById(R.id.iv_share);
        tvTitle = findViewById(com.calletro.baselibrary.R.id.tv_title);
        mProgressBar = findViewById(R.id.progress);
        mWebView = findViewById(R.id.wv_theme);
        mIvShare.setVisibility(View.VISIBLE);
        sharelayout.setOnClickListener(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_webview_theme);
    }

    /**
     * Must run after initId, because it writes into the views bound there.
     */
    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        favType = getIntent().getIntExtra(WEBVIEW_FAV_TYPE, -1);
        // A missing id gives -1, which replaces the field's initial 0.
        itemId = getIntent().getIntExtra(WEBVIEW_FAV_ID, -1);
        needCollection = getIntent().getBooleanExtra(WEBVIEW_NEED_COLLECTION, false);
        webUrl = getIntent().getStringExtra(WEBVIEW_URL);
        Log.d("tag", "initView and weburl is: " + webUrl);
        title = getIntent().getStringExtra(WEBVIEW_TITLE);
        shareCoverUrl = getIntent().getStringExtra(WEBVIEW_SHARE_COVER);
        mFrom = getIntent().getIntExtra(WEBVIEW_FROM, 0);
        // An empty or missing URL closes the screen before any view setup or load. mFrom is
        // already read, so finish may still open login or main.
        if (EmptyUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        if (needCollection) {
            btmLayout.setVisibility(View.VISIBLE);
            btmLine.setVisibility(View.VISIBLE);
        } else {
            btmLayout.setVisibility(View.GONE);
            btmLine.setVisibility(View.GONE);
        }
        if (!webUrl.startsWith("http")) {
            webUrl = "http://" + webUrl;
        }
        // A URL containing "vip" anywhere, in the host or the path, replaces the title extra and
        // the share text with fixed VIP texts.
        if (webUrl.contains("vip")) {
            title = "每日设计全站VIP";
            shareContent = "十项专属权益：100+专题课程视频免费观看，免费赠送实体书，一键解锁训练营……";
        }
        tvTitle.setText(title);
        ibCloseRight.setVisibility(View.VISIBLE);
        // Runs after the URL is normalised, because initWebView loads webUrl directly.
        initWebView();
        // The cover is only fetched when a cover URL is given; otherwise shareBitmap stays null
        // and the share uses the launcher logo. If the user shares before ShareBitmapListener
        // fires, the logo is used as well.
        if (!TextUtils.isEmpty(shareCoverUrl)) {
            DownloadImageKit.INSTANCE.init(this);
            DownloadImageKit.INSTANCE.downloadImage(shareCoverUrl, (loadImagePath, shareBitmap) -> {
                Log.e("tag", "get image and path is: " + loadImagePath);
                // The lambda's shareBitmap parameter shadows the field; the field itself is set
                // only by the listener, and only after compression.
                DownloadImageKit.INSTANCE.compressWxBitmap(shareBitmap, 30f, new ShareBitmapListener(ThemeWebViewActivity.this));
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_fav_layout:
                // Without a session key the user is sent to login, and no request is made.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    // Disabled to block double taps until a favByType callback enables it again.
                    // Only favType 6 sends a request.
                    favLayout.setEnabled(false);
                    if (favType == 6) {
                        favByType(favType);
                    }
                }
                break;
            // The bottom share layout and the toolbar share icon both open the same sheet.
            case R.id.detail_share_layout:
            case R.id.iv_share:
                doShare();
                break;
            // These three ids belong to the share sheet layout and are wired up in doShare.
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
     * Sends the favourite request with itemId and the session key. Both the error path and the
     * success path enable favLayout again; the response body is only logged, so any onNext counts
     * as success.
     */
    private void favByType(int favType) {
        BaseCom.favByType(favType, itemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                Toaster.showToast(ThemeWebViewActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object responseVO) {
                Logger.v("call_http_success:" + new Gson().toJson(responseVO));
                favLayout.setEnabled(true);
                // Because this is a toggle, a second successful tap shows the unfavourited icon,
                // and no toast appears for it.
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(ThemeWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Does nothing if the sheet was never created.
     */
    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    @Override
    public void initListener() {
        ibCloseRight.setOnClickListener(v -> finish());
        // Back steps through the WebView history first and closes only when there is none left,
        // the same as onKeyDown.
        ibBack.setOnClickListener(v -> {
            if (EmptyUtils.isNotEmpty(mWebView) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        mIvShare.setOnClickListener(this);
    }

    /**
     * Builds the share sheet once, on first use, and reuses it on later taps.
     */
    public void doShare() {
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View v = mShareDialog.getView();
            // If the sheet's view already has a parent, all of that parent's children are removed
            // before the buttons are looked up.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            View tvCancel = v.findViewById(R.id.tv_cancel);
            View llWXFriend = v.findViewById(R.id.ll_share_weixin);
            View llWXCircle = v.findViewById(R.id.ll_share_circle);
            tvCancel.setOnClickListener(this);
            llWXFriend.setOnClickListener(this);
            llWXCircle.setOnClickListener(this);
        }
        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Closes the sheet first, then builds web-page share parameters for the platform named in
     * onClick, either Wechat.NAME or WechatMoments.NAME.
     */
    private void doWxShare(String name) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }

        Platform.ShareParams sp = new Platform.ShareParams();//分别设置微信好友、微信朋友圈
        // Title order: the title field, with shareContent or a fixed default text; else the URL
        // for both fields when the title bar is empty; else the title bar text for both. For
        // example, jump(ctx, url) passes "" as the title and tvTitle shows "", so webUrl is used
        // for both title and text.
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(title);
            if (!TextUtils.isEmpty(shareContent)) {
                sp.setText(shareContent);
            } else {
                sp.setText("快来看看吧");
            }
        } else if (EmptyUtils.isEmpty(tvTitle.getText().toString())) {
            sp.setTitle(webUrl);
            sp.setText(webUrl);
        } else {
            sp.setTitle(tvTitle.getText().toString());
            sp.setText(tvTitle.getText().toString());
        }

        // Links to the normalised launch URL, not to whatever page the WebView is showing now.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(webUrl);
        // Falls back to the launcher logo when no cover was given or the compressed bitmap has not
        // arrived yet.
        if (shareBitmap != null) {
            sp.setImageData(shareBitmap);
        } else {
            sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.app_launch_logo));
        }
        Platform platform = ShareSDK.getPlatform(name);
        platform.share(sp);
    }


    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        // Caching is off, so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        // Uses the android.webkit constant to block http subresources on https pages, on API 21
        // and above.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        // webUrl is never empty here, because initView finishes earlier on an empty URL.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (EmptyUtils.isNotEmpty(mProgressBar)) {
                    // Progress 100 hides the bar; any lower value shows it again, so a new
                    // navigation brings it back.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only logs titles that do not appear in the URL. tvTitle is never changed here,
                // so the bar keeps the title from the extra.
                if (!webUrl.contains(title)) {
                    if (EmptyUtils.isNotEmpty(tvTitle))
                        Log.e("tag", "title is: " + title);
                }
                super.onReceivedTitle(view, title);
            }

            // The older file-chooser overloads store the single-Uri callback, and
            // onShowFileChooser stores the array callback. In every case WebCameraHelper shows its
            // options, and it receives the results through this activity's onActivityResult.
            public void openFileChooser(ValueCallback<Uri> valueCallback)
            {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);

            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                WebCameraHelper.getInstance().mUploadCallbackAboveL = uploadMsg;
                WebCameraHelper.getInstance().showOptions(ThemeWebViewActivity.this);
                // Returning true tells the WebView that this code has taken over the callback.
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            String referer = "http://web.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (webView != null && !TextUtils.isEmpty(url)) {
                    Logger.v("call_http_success666:" + url);
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // A load with no hit-test target, meaning it was not a tap on a link, is left
                    // to the WebView when it goes exactly to webUrl.
                    if (!TextUtils.isEmpty(url) && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.getExtra() == null) {
                        if (url.equals(webUrl)) {
                            return false;
                        }
                    }
                    try {
                        // URLs that match parseScheme are parsed as intents. The component and
                        // selector are cleared and BROWSABLE is added, so the system picks among
                        // browsable handlers instead of a component named in the URL.
                        if (parseScheme(url)) {
                            // 处理intent协议
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    // http and https links use the superclass default.
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Only API 24 and above use this request-based path; below that it returns false
                // and the WebView loads the URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String info = "uri=" + request.getUrl() + "\nuri.getPath=" + request.getUrl().getPath() + "\nuri" +
                            ".getScheme=" + request.getUrl().getScheme();
                    Logger.v("call_http_success7777:" + info);
                    if (webView == null || TextUtils.isEmpty(request.getUrl().toString())) {
                        return false;
                    }
                    // A redirect back to exactly webUrl is swallowed here by returning true.
                    if (request.isRedirect() && request.getUrl().toString().equals(webUrl)) {
                        return true;
                    }
                    String url;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    } else {
                        url = request.toString();
                    }
                    try {// 处理intent协议
                        if (parseScheme(url)) {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the older overload, a failure here returns true.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, request);
                } else {
                    return false;
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        // Download links are opened with ACTION_VIEW in an outside app; downloadByBrowser ignores
        // any failure, such as no handler being found.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            downloadByBrowser(url);
        });
        // Page script calls the @JavascriptInterface methods of BridgeNew as android.methodName().
        mWebView.addJavascriptInterface(new BridgeNew(), "android");//这个方法最后一个参数是JSBridge 对象的名字，必须与HTML中需要调用的对象名字要一致
    }

    private boolean parseScheme(String url) {
        return (!url.startsWith("http") && !url.startsWith("https")) ||
                url.startsWith("alipay") || url.startsWith("weixin");
    }

    /**
     * Hands the URL to any app that can view it as a browsable link; exceptions, including a
     * missing handler, are dropped.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Bridge methods run on a WebView thread, not the main thread. Methods that touch views or
     * start login post to runOnUiThread; finish, openTBDetail and openTBCoupon act directly.
     */
    public class BridgeNew {
        @JavascriptInterface
        public void finish() {
            ThemeWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void openTBDetail(String tbId) {
            // Builds an item link from tbId and names an explicit activity in another app's
            // package as the target.
            String UrlScheme = "taobao://item.taobao.com/item.htm?id=" + tbId;
            Intent intent = new Intent();
            intent.setAction("Android.intent.action.VIEW");
            Uri uri = Uri.parse(UrlScheme);
            intent.setData(uri);
            intent.setClassName("com.taobao.taobao",
                    "com.taobao.tao.detail.activity.DetailActivity");
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void openTBCoupon(String link) {
            // Opens link in AliWebViewActivity under the "url" extra, together with a fixed "PID"
            // extra.
            Intent intent = new Intent(context, AliWebViewActivity.class);
            intent.putExtra("url", link);
            intent.putExtra("PID", "pid");
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void getUserKey() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sends the key by calling the page's setUserKey function, but only while the
                    // current page's host equals webUrl's host. A null getUrl becomes "null",
                    // whose host is null, so in that case no key is sent.
                    if (mWebView != null && TextUtils.equals(Uri.parse(String.valueOf(mWebView.getUrl())).getHost(), Uri.parse(webUrl).getHost())) {
                        mWebView.loadUrl("javascript:setUserKey('" + SharedPreferenceUtil.getUserSessionKey() + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void toLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            });
        }

        @JavascriptInterface
        public void openArticlePage(String articleUrl, String articleTitle, int articleId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ThemeWebViewActivity.this, DetailWebViewActivity.class);
                    intent.putExtra("ITEM_ID", articleId);
                    intent.putExtra("ITEM_TYPE", 1);
                    intent.putExtra(WEBVIEW_TITLE, articleTitle);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void getClientType() {
            Log.e("tag", "getClientType");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Replies by calling the page's setClientType function with '1'.
                        mWebView.loadUrl("javascript:setClientType('1')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void memberPurchase() {
            Log.e("tag", "memberPurchase");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens a new instance of this activity on the VIP page. Because the URL
                    // contains "vip", initView applies the VIP title and share text.
                    String url = "http://" + env + "m.app.example/#/vip?p=60";
                    ThemeWebViewActivity.jump(ThemeWebViewActivity.this, url);
                }
            });
        }

    }

    /**
     * Only the first back event is handled (repeat count 0); held-key repeats go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every way of closing this screen passes through here, including the back button, the close
     * icon, the bridge and an empty URL. After a welcome launch it first opens login when there is
     * no session key, and main otherwise.
     */
    @Override
    public void finish() {
        if (mFrom == FROM_WELCOME) {
            if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from_to", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("IS_FROM_LOGIN", false);
                startActivity(intent);
            }
        }
        super.finish();
    }

    /**
     * Clears the clients before destroying the WebView and then sets mWebView to null. The
     * getUserKey and getClientType runnables check for that null.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        hideShareDialog();
        super.onDestroy();
    }


    /**
     * Request codes for the capture intents. onActivityResult does not check them and forwards
     * every result to WebCameraHelper.
     */
    private static int REQUEST_CODE_RECORDER_VIDEO = 0x1021;
    private static int REQUEST_CODE_RECORDER_IMAGE = 0x1022;
    /**
     * Set by captureImageFromCamera to the URI of the file the camera app writes into.
     */
    Uri imageUri;

    /**
     * Uses the external cache when storage is mounted and that directory exists, otherwise the
     * internal cache. The file is named after the current time in milliseconds.
     */
    private boolean captureVideoFromCamera() {
        String state = Environment.getExternalStorageState();
        File fileDir = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            fileDir = getExternalCacheDir();
        }
        if (fileDir == null) {
            fileDir = getCacheDir();
        }
        Uri uri;
        File vecordFile = new File(fileDir, System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", vecordFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(vecordFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // Returns true only when camera permission is held, a camera app resolves and the start
        // succeeds. Without the permission it shows a toast and returns false, without asking for
        // the permission.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Same steps as captureVideoFromCamera, but for a .jpg image, and it keeps the output URI in
     * imageUri.
     */
    private boolean captureImageFromCamera() {
        String state = Environment.getExternalStorageState();
        File fileDir = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            fileDir = getExternalCacheDir();
        }
        if (fileDir == null) {
            fileDir = getCacheDir();
        }
        File imageFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after the superclass call, so WebCameraHelper can finish any
        // pending file-chooser callback.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
