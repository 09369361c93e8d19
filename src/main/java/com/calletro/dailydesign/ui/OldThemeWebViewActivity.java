/*
 * Hosts a web page in a WebView with a title bar, progress bar, back and close buttons and a share
 * sheet. initView reads the url and title from the launching intent, finishes on an empty url, and
 * otherwise calls initWebView. initWebView loads the page and installs the clients that update
 * progress and title, hand non-http links to other apps as intents, cancel pages with certificate
 * errors and route file choosers through WebCameraHelper. Page scripts reach BridgeNew under the
 * name JsBridge, and camera results come back through onActivityResult to the same WebCameraHelper
 * that holds the upload callbacks.
 */
package com.calletro.dailydesign.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.biz.base.JsBridge;
import com.calletro.dailydesign.entity.ZeroBuyAuthResBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.shop.AliWebViewActivity;
import com.calletro.dailydesign.ui.shop.AliauthwebviewActivity;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.WebCameraHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 自定义WebView加载页面，带关闭和分享的功能
 */
public class OldThemeWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initView; WEBVIEW_URL must be non-empty, while the title and the
     * WEBVIEW_FROM value may be absent.
     */
    public static final String WEBVIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String WEBVIEW_URL = "WEB_VIEW_URL";
    /**
     * 标记从哪个页面进入webview
     */
    public static final String WEBVIEW_FROM = "WEBVIEW_FROM";

    /**
     * 标记webview从开屏页进入
     */
    public static final int FROM_WELCOME = 1;

    private String title;

    private String webUrl;
    private WebView mWebView;

    private ImageView ibBack;
    private ImageView ibCloseRight;
    private ProgressBar mProgressBar;
    public JsBridge jsBridge;
    private TextView tvTitle;
    private ImageView mIvShare;
    /**
     * Created lazily by doShare, so it stays null until the first share.
     */
    private BottomView mShareDialog;

    /**
     * Sent as itemId by request and passed on to AliauthwebviewActivity; it is an empty string
     * when the intent has no "id" extra.
     */
    private String itemId;//商品id

    private int mFrom; // 判断webview从哪种界面进入

    /**
     * Starts ThemeWebViewActivity for the given url with an empty title extra; the overload below
     * also passes the item id under "id".
     */
    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, "");// title ""
        intent.putExtra(WEBVIEW_URL, url);
        context.startActivity(intent);
    }

    public static void jump(Context context, String url, String id) {
        Intent intent = new Intent(context, ThemeWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, "");// title ""
        intent.putExtra(WEBVIEW_URL, url);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initId() {
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibCloseRight = (ImageView) findViewById(R.id.ib_close_right);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        tvTitle = (TextView) findViewById(com.calletro.baselibrary.R.id.tv_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.wv_theme);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_webview_theme);
    }

    @Override
    public void initView() {
        // Falls back to an empty string when no "id" extra was passed, so itemId is not null after
        // this line.
        itemId = getIntent().getExtras().containsKey("id") ? getIntent().getStringExtra("id") : "";
        webUrl = getIntent().getStringExtra(WEBVIEW_URL);
        title = getIntent().getStringExtra(WEBVIEW_TITLE);
        mFrom = getIntent().getIntExtra(WEBVIEW_FROM, 0);

        // With no url there is nothing to show; the return skips initWebView, so no page is
        // loaded.
        if (EmptyUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        if (!webUrl.startsWith("http")) {
            webUrl = "http://" + webUrl;
        }
        tvTitle.setText(title);
        ibCloseRight.setVisibility(View.VISIBLE);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        // Handles the share icon and the views inside the share sheet, which doShare wires to this
        // same listener.
        switch (v.getId()) {

            case R.id.tv_cancel:
                hideShareDialog();
                break;
            case R.id.iv_share:
                doShare();
                break;
            case R.id.ll_share_weixin:
                doWxShare(Wechat.NAME);
                break;
            case R.id.ll_share_circle:
                doWxShare(WechatMoments.NAME);
                break;
        }
    }

    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    @Override
    public void initListener() {
        // The right close button leaves at once, while the back button below first steps back
        // through the page history and only finishes when there is none left.
        ibCloseRight.setOnClickListener(view -> {
            finish();
        });

        ibBack.setOnClickListener(view -> {
            if (EmptyUtils.isNotEmpty(mWebView) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });

        mIvShare.setOnClickListener(this);

    }

    /**
     * 分享
     */
    public void doShare() {
        // The sheet is built once and reused; later calls only show it again.
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View dialogView = mShareDialog.getView();
            // Clears every child of any parent the inflated layout is still attached to before the
            // click handlers are wired.
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }

            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);

            dialogView.findViewById(R.id.ll_share_weixin).setOnClickListener(this);
            dialogView.findViewById(R.id.ll_share_circle).setOnClickListener(this);

        }
        mShareDialog.showBottomView(true, 217);
    }

    /**
     * Closes the sheet first, then shares the current page as a webpage card through ShareSDK to
     * the platform named by platformName (Wechat.NAME or WechatMoments.NAME from onClick).
     */
    private void doWxShare(String platformName) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // An empty title bar falls back to the url for both title and summary, so the share never
        // goes out with blank text.
        if (EmptyUtils.isEmpty(tvTitle.getText().toString())) {
            sp.setTitle(webUrl);
            sp.setText(webUrl);
        } else {
            sp.setTitle(tvTitle.getText().toString());// 分享网页的标题
            sp.setText(tvTitle.getText().toString());// 分享网页的概要
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setUrl(webUrl);// 设置分享网页时打开网页的URL
        sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)); // 缩略图

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.share(sp);
    }

    /**
     * Configures the WebView, starts loading webUrl and installs the clients, download listener
     * and JavaScript bridge; it is called only from initView after webUrl has been checked and
     * prefixed.
     */
    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the page scripts and the JsBridge
        // interface, while local file access is turned off.
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setBuiltInZoomControls(false);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式
        ws.setBlockNetworkImage(false); // 是否显示网络图像
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许混合内容
        }
        ws.setDomStorageEnabled(true);

        // webUrl is already non-empty here, because initView returns before this call otherwise.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden at 100 and shown again for any lower value, so a new
                // navigation after a finished load brings it back; e.g. 100 hides it and a
                // following 10 shows it at 10.
                if (EmptyUtils.isNotEmpty(mProgressBar)) {
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!webUrl.contains(title)) {
                    if (EmptyUtils.isNotEmpty(tvTitle)){
                        tvTitle.setText(title);
                    }

                }
                super.onReceivedTitle(view, title);
            }

            // Both openFileChooser variants and onShowFileChooser store the page's callback in the
            // WebCameraHelper singleton and let it show the pick options; the result later reaches
            // that helper through onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(OldThemeWebViewActivity.this);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                WebCameraHelper.getInstance().mUploadMessage = uploadMsg;
                WebCameraHelper.getInstance().showOptions(OldThemeWebViewActivity.this);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams fileChooserParams) {
                WebCameraHelper.getInstance().mUploadCallbackAboveL = uploadMsg;
                WebCameraHelper.getInstance().showOptions(OldThemeWebViewActivity.this);
                // Returning true tells the WebView the callback was taken and will be answered
                // later rather than cancelled now.
                return true;
            }


        });

        mWebView.setWebViewClient(new WebViewClient() {

            String referer = "http://testmm.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Checks run in order: a load of the starting url with no hit-test target stays in
                // the WebView, other non-http urls (per parseScheme) are launched as intents, and
                // everything else gets the default handling.
                if (webView != null && !TextUtils.isEmpty(url)) {
                    Logger.v("call_http_success666:" + url);
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // 没有点击目标且加载的是原始地址时交给WebView自己处理
                    if (!TextUtils.isEmpty(url) && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.getExtra() == null
                            && url.equals(webUrl)) {
                        return false;
                    }
                    try {
                        if (parseScheme(url)) {
                            // The url is parsed as an intent URI; clearing component and selector
                            // and adding BROWSABLE means only activities that accept browsable
                            // links can receive it, not a class named in the url.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // If parsing or launching fails, e.g. no app handles the scheme, false
                        // lets the WebView try to load the url itself.
                        return false;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url;
                // The request variant acts only on API 24 and above; below that it returns false
                // and the WebView loads the url.
                if (Build.VERSION.SDK_INT >= 24) {  //API Level 24 Android 7.0
                    Uri uri = request.getUrl();
                    Logger.v("call_http_success7777:uri=" + uri
                            + "\n" + "uri.getPath=" + uri.getPath()
                            + "\n" + "uri.getScheme=" + uri.getScheme());
                    if (view != null && !TextUtils.isEmpty(request.getUrl().toString())) {
                        // A redirect that points back to webUrl is cancelled rather than loaded.
                        if (request.isRedirect() && request.getUrl().toString().equals(webUrl)) {
                            return true;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            url = request.getUrl().toString();
                        } else {
                            url = request.toString();
                        }
                        try {
                            if (parseScheme(url)) {
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                if (intent != null) {
                                    startActivity(intent);
                                    return true;
                                }
                            }

                        } catch (Exception e) {
                            // Unlike the string variant, a failed parse or launch here returns
                            // true, so the url is dropped instead of being loaded in the page.
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }
                return false;
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // cancel aborts the load after the default handling, so a page with a certificate
                // error is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Applies the same rule as onReceivedTitle once the page finishes, using the
                // WebView's current title.
                if (EmptyUtils.isNotEmpty(tvTitle) && !TextUtils.isEmpty(view.getTitle()) && !webUrl.contains(view.getTitle())){
                    tvTitle.setText(view.getTitle());
                }

            }

        });

        // Downloads are not handled in the app; the url is handed to whatever activity views it,
        // through downloadByBrowser.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadByBrowser(url));

        // Exposes BridgeNew to page scripts as JsBridge; only its @JavascriptInterface methods are
        // callable from JavaScript.
        mWebView.addJavascriptInterface(new BridgeNew(), "JsBridge");

    }

    /**
     * Posts {"itemId": itemId} as JSON along with the user's session key; params is a JSON string
     * carrying "url" and "PID". On code 100 those open AliWebViewActivity, on 102
     * AliauthwebviewActivity opens with the item id, and any other code does nothing.
     */
    private void request(final String params) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("itemId", itemId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObj.toJSONString());
        BaseCom.freeBuyGoodsClick(SharedPreferenceUtil.getUserSessionKey(),
                body, new AppointSubscriber<ZeroBuyAuthResBean>() {
                    @Override
                    public void onNext(ZeroBuyAuthResBean bean) {
                        super.onNext(bean);
                        if (bean != null && bean instanceof ZeroBuyAuthResBean) {
                            int code = bean.getCode();
                            if (code == 100) {
                                JSONObject jsonObj = JSON.parseObject(params);
                                Intent i = new Intent(context, AliWebViewActivity.class);
                                i.putExtra("url", jsonObj.getString("url"));
                                i.putExtra("PID", jsonObj.getString("PID"));
                                context.startActivity(i);
                            } else if (code == 102) {
                                Intent intent = new Intent(OldThemeWebViewActivity.this, AliauthwebviewActivity.class);
                                intent.putExtra("itemid", itemId);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * 判断是否需要做url转换
     *
     * @param url
     * @return
     */
    private boolean parseScheme(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            if (url.startsWith("alipay") || url.startsWith("weixin")) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * 跳转到手机浏览器
     *
     * @param url
     */
    private void downloadByBrowser(String url) {
        // Any failure to start the viewer, such as no app handling the url, is dropped without a
        // message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key acts, and repeats fall through to the default
        // handling; each handled press steps back through the page history before closing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {

        // The WebView is stopped, detached from its clients and destroyed before super.onDestroy,
        // then nulled so the back-button check in initListener sees it as gone.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // Dismisses the share sheet only if doShare ever created it.
        hideShareDialog();

        super.onDestroy();

    }

    /**
     * Methods page JavaScript can call through the JsBridge name registered in initWebView.
     */
    public class BridgeNew {
        @JavascriptInterface
        public void finish() {
            OldThemeWebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void openTBDetail(String id) {

            Intent taobaodetail_intent = new Intent();
            taobaodetail_intent.setAction("Android.intent.action.VIEW");
            Uri content_url = Uri.parse("taobao://item.taobao.com/item.htm?id=" + id);
            taobaodetail_intent.setData(content_url);
            taobaodetail_intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            context.startActivity(taobaodetail_intent);
        }

        @JavascriptInterface
        public void openTBCoupon(String url) {
            // Opens the url in AliWebViewActivity with the literal PID "pid", whereas request
            // takes PID from its params.
            Intent intent = new Intent(context, AliWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("PID", "pid");
            context.startActivity(intent);
        }
    }

    /**
     * Output uri of the last image capture, kept as a field; the video capture uses a local uri
     * instead.
     */
    Uri imageUri;
    /**
     * Separate request codes for the video and image capture intents started below.
     */
    private static int REQUEST_CODE_RECORDER_VIDEO = 0x1021;
    private static int REQUEST_CODE_RECORDER_IMAGE = 0x1022;

    /**
     * 使用系统录制功能录制视频
     */
    private boolean captureVideoFromCamera() {
        // Prefers the external cache when storage is mounted and that directory exists, otherwise
        // the internal cache; the file is named by the current time in milliseconds.
        String state = Environment.getExternalStorageState();
        File cacheFolder = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheFolder = getExternalCacheDir();
        }
        if (cacheFolder == null) {
            cacheFolder = getCacheDir();
        }
        File file = new File(cacheFolder, System.currentTimeMillis() + ".mp4");
        //调用系统录制视频
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri contentUri;
        // Above API 23 the camera app gets a FileProvider content uri under the authority package
        // name plus ".h5sdk.fileprovider", with read permission; older versions receive a plain
        // file uri.
        if (Build.VERSION.SDK_INT > 23) {
            contentUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".h5sdk.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // Returns true only when the camera activity was actually started; a missing permission
        // shows a toast, and with no camera app or a launch error the method returns false.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Follows the same steps as captureVideoFromCamera, but for a still image, and keeps the
     * output uri in imageUri.
     */
    private boolean captureImageFromCamera() {
        String state = Environment.getExternalStorageState();
        File cacheFolder = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheFolder = getExternalCacheDir();
        }
        if (cacheFolder == null) {
            cacheFolder = getCacheDir();
        }
        File file = new File(cacheFolder, System.currentTimeMillis() + ".jpg");
        //调用系统拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > 23) {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".h5sdk.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(intent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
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
        // Forwards every result to WebCameraHelper, the same object that received the file chooser
        // callbacks in initWebView.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
