/*
 * Shows one piece of content (an article, question, course or homework, chosen by the ITEM_TYPE
 * extra) in an X5 WebView, with native controls for favoriting, commenting, buying and WeChat
 * sharing around it. initView builds the page URL from the item type and id, appends the stored
 * session key, configures the WebView and then fires the matching detail request. That request's
 * callback enables the input and favorite controls and fills the shared fields title, shareTitle,
 * shareContent, hasFav, status, transId and shareBitmap, which onClick, doWxShare and createOrder
 * read later. Until that response arrives the controls stay disabled. The page calls native code
 * through the JSBridgeInner object registered as "android", and native code answers by loading
 * javascript: URLs that call page functions.
 */
package com.calletro.dailydesign.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.SystemTool;
import com.calletro.baselibrary.utils.Toaster;
import com.calletro.baselibrary.utils.image.DownloadImageKit;
import com.calletro.baselibrary.widget.ActionSheetModel;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.baselibrary.widget.CustomActionSheetView;
import com.calletro.dailydesign.CreateCourseOrderReturn;
import com.calletro.dailydesign.LMarketApplication;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.ArticleDetailBean;
import com.calletro.dailydesign.entity.CourseInfoReturn;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.HomeWorkDetailResp;
import com.calletro.dailydesign.entity.event.EventLogin;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.FileUtil;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
import com.calletro.dailydesign.utils.WebCameraHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.CustomDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * Payment runs through doWeiXinPay and payOnline, which are inherited from BasePayActivity, and it
 * reports back through the paySuccess override further down; onClick is shared by the favorite,
 * input, share and share-dialog views.
 */
public class DetailWebViewActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initView; WEBVIEW_URL is only used as given when ITEM_TYPE is
     * absent or not one of 1, 2, 4 or 7, because those types rebuild the URL from ITEM_ID.
     */
    public static final String WEBVIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String WEBVIEW_URL = "WEB_VIEW_URL";
    public static final String WEBVIEW_FROM = "WEBVIEW_FROM";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ASSIGNMENT_TYPE = "ASSIGNMENT_TYPE";
    public static final String ITEM_TYPE = "ITEM_TYPE";

    /**
     * Compared with the WEBVIEW_FROM extra in finish(); when it matches, closing this screen
     * starts LoginActivity or MainActivity instead of just returning to whatever was underneath.
     */
    public static final int FROM_WELCOME = 1;
    public static String env = SFGlobal.bIsDebug?"sit.":"";
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView tvTitle;
    private ImageView ibBack;
    private ImageView ibCloseRight;
    private ImageView mIvShare;
    private String title;
    private String webUrl;
    private int mFrom;
    /**
     * Server id of the shown item; it is sent with the detail, favorite, comment and order
     * requests, so 0 (the intent default) makes all of them refer to id 0.
     */
    private int itemId = 0;
    /**
     * Created lazily on the first doShare call and reused afterwards; hideShareDialog checks it
     * for emptiness because it may never have been created.
     */
    private BottomView mShareDialog;
    /**
     * Compressed cover image attached to WeChat shares; it stays null until the asynchronous
     * download and compression finish, and doWxShare then falls back to the launcher logo.
     */
    private Bitmap shareBitmap = null;
    private LinearLayout sharelayout,detailEditLayout;
    /**
     * The initializer is overwritten in initView by the ITEM_TYPE extra, whose default is 0; only
     * 1, 2, 4 and 7 select a page template, a detail request and a favorite call.
     */
    public int itemType = 1;
    /**
     * Mirrors the server's favorited flag: set from the detail response and flipped after each
     * successful favorite request, then used to pick the filled or empty favorite icon.
     */
    public boolean hasFav = false;
    /**
     * transId and status come from the course detail response and let createOrder pay an existing
     * order instead of creating a new one.
     */
    public long transId;
    public int status;

    /**
     * Read from the intent only for homework (itemType 7); it becomes part of the page URL and
     * decides which title/description pair is shared and which edit screen opens.
     */
    int assignmentType = 1;

    private LinearLayout favLayout;
    private TextView inputTv;
    private ImageView favIv;

    /**
     * Request codes for the camera intents below; onActivityResult hands every result to
     * WebCameraHelper rather than checking these codes here.
     */
    private static int REQUEST_CODE_RECORDER_VIDEO = 0x1021;
    private static int REQUEST_CODE_RECORDER_IMAGE = 0x1022;

    /**
     * Filled by the detail callbacks; an empty value makes doWxShare fall back to the screen
     * title.
     */
    private String shareTitle = "";
    private String shareContent = "";

    /**
     * Opens this screen for a plain URL: with no ITEM_TYPE extra itemType is 0, so the URL is
     * loaded unchanged, no session key is appended and no detail request or favorite control is
     * wired to an item.
     */
    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, DetailWebViewActivity.class);
        intent.putExtra(WEBVIEW_TITLE, "");
        intent.putExtra(WEBVIEW_URL, url);
        context.startActivity(intent);
    }


    @Override
    protected void initId() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        // Registration is what lets onEvent receive login events and reload the page.
        registerEvent();

        sharelayout = findViewById(R.id.detail_share_layout);
        detailEditLayout = findViewById(R.id.detail_edit_layout);
        favIv = findViewById(R.id.fav_iv);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibCloseRight = (ImageView) findViewById(R.id.ib_close_right);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        tvTitle = (TextView) findViewById(com.calletro.baselibrary.R.id.tv_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.wv_theme);
        // Sharing from this screen starts at the bottom share layout; the toolbar share icon is
        // hidden but keeps its click listener from initListener.
        mIvShare.setVisibility(View.INVISIBLE);

        favLayout = findViewById(R.id.detail_fav_layout);
        favLayout.setOnClickListener(this);
        // The favorite, edit and input controls start disabled and are enabled only by the detail
        // callbacks, so they cannot act before hasFav, status or the share fields are known.
        favLayout.setEnabled(false);
        detailEditLayout.setEnabled(false);

        inputTv = findViewById(R.id.detail_input_tv);
        inputTv.setOnClickListener(this);
        inputTv.setEnabled(false);

        sharelayout.setOnClickListener(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_detail_webview);
    }

    @Override
    public void initView() {
        super.initView();
        // Extras are read before the URL is built, because itemType and itemId decide which page
        // template replaces the passed URL.
        title = getIntent().getStringExtra(WEBVIEW_TITLE);
        mFrom = getIntent().getIntExtra(WEBVIEW_FROM, 0);
        itemId = getIntent().getIntExtra(ITEM_ID, 0);
        itemType = getIntent().getIntExtra(ITEM_TYPE, 0);
        webUrl = getIntent().getStringExtra(WEBVIEW_URL);
        if (itemType == 1){
            webUrl = "http://" + env + "m.site.example/#/articleDetail?id=" + itemId;
        }else if (itemType == 2){
            webUrl = "http://" + env + "m.site.example/#/questionsDetail?id=" + itemId;
        }else if (itemType == 4){
            webUrl = "http://" + env + "m.site.example/#/courseDetail?id=" + itemId;
        }else if (itemType == 7){
            assignmentType = getIntent().getIntExtra(ASSIGNMENT_TYPE, 1);
            // Homework pages also carry sysType=3 and the assignmentType extra (default 1), and
            // homeWorkDetail sends the same assignmentType to the server.
            webUrl = "http://" + env + "m.site.example/#/homeworkDetail?id=" + itemId+"&sysType=3&assignmentType="+assignmentType;
        }

        // Every template above already holds a "?", so the key is appended with "&"; for itemType
        // 0 the passed URL is left as it is.
        if (itemType != 0) {
            webUrl = webUrl + "&sessionKey=" + SharedPreferenceUtil.getUserSessionKey();
        }

        // The session key is cut out of the logged text only; webUrl itself keeps it, which is why
        // doWxShare strips it again before sharing.
        Log.e("tag", "webview url is: " + webUrl.replace("&sessionKey=" + SharedPreferenceUtil.getUserSessionKey(), ""));

        tvTitle.setText(title);
        // The WebView is configured and starts loading before the detail request is sent, so the
        // page and the native data load side by side.
        initWebView();

        if (itemType == 1){
            articleDetail();
        }else if (itemType == 2){
            wendaDetail();
        }else if (itemType == 4){
            courseDetail(itemId);
        }else if (itemType == 7){
            // For assignmentType 2 the native title is hidden; the title is still set in
            // homeWorkDetail, it just is not shown.
            if (assignmentType == 2){
                tvTitle.setVisibility(View.GONE);
            }else{
                tvTitle.setVisibility(View.VISIBLE);
            }

            homeWorkDetail(itemId);
        }

        if (itemType == 4) {
            inputTv.setBackgroundResource(R.drawable.shape_course_detail_buy_bg);
        } else {
            inputTv.setBackgroundResource(R.drawable.shape_course_detail_buy_bg);
        }
        inputTv.setTextColor(Color.parseColor("#333333"));

        // Long-pressing an image in the page offers saving it.
        initWebLongClick();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_fav_layout:
                // Favoriting and commenting need a session; with no stored key the user is sent to
                // login and nothing is sent.
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    // Disabled before the request so repeated taps cannot send overlapping
                    // favorite calls; each callback below re-enables or keeps it disabled.
                    favLayout.setEnabled(false);
                    if (itemType == 1) {//文章收藏
                        articleFav();
                    } else if (itemType == 2) {//问答收藏
                        wenDaFav();
                    } else if (itemType == 4) {//课程收藏
                        favByType(4);
                    }else if (itemType==7){//作业收藏
                        favByType(7);
                    }
                }
                break;
            case R.id.detail_input_tv:
                if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(LoginActivity.class);
                } else {
                    if (itemType == 4) {
                        // courseDetail writes the "已购买" marker into this label when the course is
                        // bought or its level is 1, so the same button either switches the page to
                        // learning or starts an order.
                        if (inputTv.getText().toString().contains("已购买")) {
                            if (mWebView != null) {
                                // Calls the page's own switchToLearn function; the page has to
                                // define it for anything to happen.
                                mWebView.loadUrl("javascript:switchToLearn()");
                            }
                        } else {
                            createOrder(itemId);
                        }

                    } else {
                        // Course items never reach this dialog, since type 4 is handled above; the
                        // publish button routes the text by itemType.
                        CustomDialog.show(this, R.layout.dialog_comment_input, new CustomDialog.OnBindView() {
                            @Override
                            public void onBind(CustomDialog dialog, View bindView) {
                                EditText inputEt = bindView.findViewById(R.id.comment_publish_content_et);
                                TextView publishTv = bindView.findViewById(R.id.comment_publish_tv);
                                publishTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String content = inputEt.getText().toString();
                                        // Empty input sends nothing, but the dialog is dismissed
                                        // in both cases.
                                        if (!TextUtils.isEmpty(content)) {
                                            if (itemType == 1) {//文章评论
                                                articleComment(content);
                                            } else if (itemType == 2) {//问答评论
                                                wendaReply(content);
                                            }else if (itemType==7){
                                                homeWorkComment(content);
                                            }
                                        }
                                        dialog.doDismiss();
                                    }
                                });
                            }
                        });
                    }

                }
                break;
            // The share layout and the toolbar share icon both open the same bottom sheet.
            case R.id.detail_share_layout:
            case R.id.iv_share:
                doShare();
                break;
            case R.id.tv_cancel://取消分享
                hideShareDialog();
                break;
            // The two share rows differ only in the platform name handed to doWxShare.
            case R.id.ll_share_weixin://分享给微信好友
                doWxShare(Wechat.NAME);
                break;
            case R.id.ll_share_circle://分享到朋友圈
                doWxShare(WechatMoments.NAME);
                break;
        }
    }

    private void hideShareDialog() {
        // mShareDialog is null until doShare has run once, so it is checked before dismissing.
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }

    @Override
    public void initListener() {
        // The right close icon always finishes, while the back icon first walks back through the
        // WebView history, the same rule onKeyDown applies to the hardware back key.
        ibCloseRight.setOnClickListener(view -> finish());
        ibBack.setOnClickListener(view -> {
            if (EmptyUtils.isNotEmpty(mWebView) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
        mIvShare.setOnClickListener(this);
    }

    public void doShare() {
        // The sheet is inflated and its three click targets are wired once; later calls only show
        // it again.
        if (mShareDialog == null) {
            mShareDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend);
            mShareDialog.setAnimation(R.style.BottomToTopAnim);
            View view = mShareDialog.getView();
            ViewGroup parent = (ViewGroup) view.getParent();
            // If the sheet's content view already sits in a parent, that parent's children are
            // cleared before the listeners are attached.
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            int views[] = new int[]{R.id.tv_cancel, R.id.ll_share_weixin, R.id.ll_share_circle};
            for (int id : views) {
                view.findViewById(id).setOnClickListener(this);
            }
        }
        mShareDialog.showBottomView(true, 217);

    }

    private void doWxShare(String platformName) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // Title and text fall back to the screen title when the detail response has not filled
        // shareTitle or shareContent, e.g. when sharing before the request returns.
        if (!TextUtils.isEmpty(shareTitle)) {
            params.setTitle(shareTitle);
        } else {
            params.setTitle(title);
        }
        if (!TextUtils.isEmpty(shareContent)) {
            // shareContent can be HTML (question content is copied in raw), so tags are stripped
            // first.
            params.setText(delHTMLTag(shareContent));
        } else {
            params.setText(title);
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
        // Removes the session key from the shared link, e.g.
        // ".../articleDetail?id=42&sessionKey=abc" becomes ".../articleDetail?id=42"; the pattern
        // needs a leading "&", which every built URL provides.
        params.setUrl(webUrl.replaceAll("&sessionKey=[^&]*", ""));
        if (shareBitmap != null) {
            params.setImageData(shareBitmap);
        } else {
            // Used when the cover has not finished downloading or compressing, so a share always
            // carries an image.
            params.setImageData(BitmapFactory.decodeResource(getResources(),R.drawable.app_launch_logo));
        }

        Platform platform = ShareSDK.getPlatform(platformName);
        platform.share(params);
    }

    /**
     * Works in three passes: whole script blocks, then whole style blocks, then any remaining tag.
     * Example: "<p>Hi<script>x()</script></p>" becomes "<p>Hi</p>" and then "Hi". The lazy
     * quantifiers remove each block separately instead of everything between the first opening tag
     * and the last closing tag.
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; //定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; //定义style的正则表达式
        String regEx_html = "<[^>]+>"; //定义HTML标签的正则表达式
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); //过滤script标签
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); //过滤style标签
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); //过滤html标签
        return htmlStr.trim(); //返回文本字符串
    }

    private void initWebView() {
        // JavaScript and DOM storage are needed for the hash-routed pages and for the "android"
        // bridge registered at the end of this method.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provide
        // No cache is used, so every load and reload fetches fresh content, e.g. the page reload
        // after payment in paySuccess.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The constant comes from the platform WebSettings class and is applied only on API 21
            // and above.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        // With an empty URL nothing is loaded, but the clients and the bridge are still installed.
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.loadUrl(webUrl);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (EmptyUtils.isNotEmpty(mProgressBar)) {
                    // At 100 the bar is hidden; any lower value shows it again, so a new
                    // navigation brings it back.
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
                super.onReceivedTitle(view, title);
            }

            // Older file-input entry points hand over a single-Uri callback, while
            // onShowFileChooser hands over a Uri[] callback; both are parked in the
            // WebCameraHelper singleton, which fills them from onActivityResult.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                WebCameraHelper.getInstance().mUploadMessage = valueCallback;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
            }

            // Returning true tells the WebView that the callback will be answered later through
            // WebCameraHelper.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                WebCameraHelper.getInstance().mUploadCallbackAboveL = filePathCallback;
                WebCameraHelper.getInstance().showOptions(DetailWebViewActivity.this);
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            String referer = "http://test.referer.example";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A missing view or an empty URL lets the WebView handle the load itself.
                if (view == null || TextUtils.isEmpty(url)){
                    return false;
                }
                Logger.v("call_http_success666:" + url);
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // A navigation with an unknown hit-test type, no hit-test extra and the same URL
                // as the start page stays in the WebView; && binds tighter than ||, so the isEmpty
                // check stands alone.
                if (TextUtils.isEmpty(url) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && hitTestResult.getExtra() == null && url.equals(webUrl)) {
                    return false;
                }

                try {
                    // Only URLs that parseScheme flags are turned into intents; plain web links
                    // fall through to the default handling at the end.
                    if (parseScheme(url)) {
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the intent to resolve only
                        // through its action, data and categories, and the BROWSABLE category
                        // limits it to activities that declare that category.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // A URL that cannot be parsed into an intent, or one with no activity to
                    // handle it, is left to the WebView here; the request-based overload below
                    // returns true instead.
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below API 24 the request is not inspected at all and the WebView loads it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = request.getUrl();
                    Logger.v("call_http_success7777:uri=" + uri + "\nuri.getPath=" + uri.getPath() + "\nuri.getScheme=" + uri.getScheme());
                    if (view == null || TextUtils.isEmpty(request.getUrl().toString())) {
                        return false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        // A redirect that lands back on the start URL is swallowed, so the page
                        // does not reload itself in a loop.
                        if (request.isRedirect() && request.getUrl().toString().equals(webUrl)) {
                            return true;
                        }
                    }

                    String url = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        url = request.getUrl().toString();
                    } else {
                        url = request.toString();
                    }
                    try {
                        // Same scheme handling as the String overload, applied to the URL taken
                        // from the request.
                        if (parseScheme(url)) {
                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (intent != null) {
                                startActivity(intent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // Here a failed intent parse or launch blocks the navigation instead of
                        // letting the WebView try an unknown scheme.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is cancelled after the super call, so a page with a certificate
                // error is not loaded.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

        });
        // 设置下载监听器
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadByBrowser(url));
        // Page JavaScript reaches the bridge methods as window.android.<method>().
        mWebView.addJavascriptInterface(new JSBridgeInner(), "android");
    }

    private boolean parseScheme(String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            return url.startsWith("alipay") || url.startsWith("weixin");
        } else {
            return true;
        }
    }

    private void downloadByBrowser(String url) {
        // Downloads are handed to an external app through ACTION_VIEW; an exception, e.g. when no
        // app can open the URL, is swallowed and nothing happens.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ignore) {

        }
    }

    /**
     * Each bridge method defers its work to runOnUiThread, because the methods are called off the
     * UI thread while WebView and view calls have to run on it.
     */
    public class JSBridgeInner {
        @JavascriptInterface
        public void getUserKey() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The key is sent only when the page now shown has the same host as the start
                    // URL, e.g. after navigating to another host the call is silently dropped;
                    // String.valueOf guards against a null current URL.
                    if (mWebView != null && TextUtils.equals(Uri.parse(String.valueOf(mWebView.getUrl())).getHost(), Uri.parse(webUrl).getHost())) {
                        mWebView.loadUrl("javascript:setUserKey('" + SharedPreferenceUtil.getUserSessionKey() + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void getUserInfo() {
            Log.e("tag","getUserInfo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Built with fastjson and passed as a single-quoted string, so the page
                        // receives text to parse; avatar is always sent empty and version is the
                        // app's version name.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", SharedPreferenceUtil.getUserId());
                        jsonObject.put("nickname", SharedPreferenceUtil.getUserName());
                        jsonObject.put("avatar", "");
                        jsonObject.put("version", SystemTool.getVersionName(LMarketApplication.getBaseApplication()));
                        Log.e("tag","==== "+jsonObject.toJSONString());
                        mWebView.loadUrl("javascript:setUserInfo('" + jsonObject.toJSONString() + "')");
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
        public void openArticlePage(String articleUrl, String title, int id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens another instance of this screen as an article (type 1); the article
                    // page URL is rebuilt from the id in initView.
                    Intent intent = new Intent(DetailWebViewActivity.this, DetailWebViewActivity.class);
                    intent.putExtra(ITEM_ID, id);
                    intent.putExtra(ITEM_TYPE, 1);
                    intent.putExtra(WEBVIEW_TITLE, title);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void getClientType() {
            Log.e("tag","getClientType");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        // Always answers the page with client type '1'.
                        mWebView.loadUrl("javascript:setClientType('1')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void memberPurchase() {
            Log.e("tag","memberPurchase");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Membership purchase opens in ThemeWebViewActivity, not in this screen.
                    String tempUrl = "http://" + env + "m.site.example/#/vip?p=60";
                    ThemeWebViewActivity.jump(DetailWebViewActivity.this, tempUrl);
                }
            });
        }
        @JavascriptInterface
        public void openDefineDetailPage(String url){
            Log.e("tag","openDefineDetailPage" + " url is: " + url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Which native screen opens for the given URL is decided by ActivityOpenUtils.
                    ActivityOpenUtils.openDefineDetailPage(DetailWebViewActivity.this, url);
                }
            });

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled, so holding the key does not walk
        // back through several pages at once.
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
        // When opened from the welcome flow there is nothing behind this screen, so login or the
        // main screen is started first; every exit, including the close icon and back at the first
        // page, goes through here.
        if (mFrom == FROM_WELCOME) {
            if (TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from_to","");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("IS_FROM_LOGIN",false);
                startActivity(intent);
            }
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Clients are detached before destroy so that no callback reaches the activity
            // afterwards; nulling the field makes the later mWebView != null checks in the bridge
            // and paySuccess skip.
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        hideShareDialog();
        super.onDestroy();
    }

    @Override
    protected void paySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(webUrl);
                }
            }
        });

        if (itemType == 4) {
            courseDetail(itemId);
        }

        // The success screen is started for every item type.
        startActivity(new Intent(context, RechargeSuccessActivity.class));
    }

    private boolean captureVideoFromCamera() {
        File documentStorageDir;
        // Prefers the external cache directory and falls back to internal cache when storage is
        // not mounted or getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            documentStorageDir = getExternalCacheDir();
        } else {
            documentStorageDir = null;
        }
        if (documentStorageDir == null) {
            documentStorageDir = getCacheDir();
        }
        File videoFile = new File(documentStorageDir, System.currentTimeMillis() + ".mp4");
        Intent videoRecorder_intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoRecorder_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", videoFile));
            videoRecorder_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoRecorder_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
            videoRecorder_intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // Without the camera permission only a toast is shown and false is returned; the
        // permission is not requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (videoRecorder_intent.resolveActivity(getPackageManager()) != null) {
                try {
                    // True means the recorder started; false covers a missing permission, no
                    // camera app, or a launch exception.
                    startActivityForResult(videoRecorder_intent, REQUEST_CODE_RECORDER_VIDEO);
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
     * Target URI of the last photo request, set by captureImageFromCamera before the camera app
     * starts.
     */
    Uri imageUri;

    private boolean captureImageFromCamera() {
        File documentStorageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            documentStorageDir = getExternalCacheDir();
        } else {
            documentStorageDir = null;
        }
        if (documentStorageDir == null) {
            documentStorageDir = getCacheDir();
        }
        // Same storage and URI rules as captureVideoFromCamera, with a .jpg file named by the
        // current time in milliseconds.
        File takePhotoFile = new File(documentStorageDir, System.currentTimeMillis() + ".jpg");
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".h5sdk.fileprovider", takePhotoFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(takePhotoFile);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            takePhotoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(takePhotoIntent, REQUEST_CODE_RECORDER_IMAGE);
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
        // Every result, whatever the request code, is forwarded so WebCameraHelper can answer the
        // pending file-chooser callback.
        WebCameraHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }



    private void articleFav() {
        // The favorite endpoint is called with an empty body; the item id goes as a separate
        // argument.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        BaseCom.articleFav(requestBody, itemId, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                // On failure hasFav and the icon stay unchanged and the button is usable again.
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object result) {
                super.onNext(result);
                Logger.v("call_http_success:" + new Gson().toJson(result));
                favLayout.setEnabled(true);
                // A success flips the local flag without reading the response, so the same button
                // alternately favorites and unfavorites; only the favorite direction shows the
                // success tip.
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }

        });
    }

    private void wenDaFav() {
        // Same empty-body toggle flow as articleFav, for the question endpoint.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        BaseCom.wendaFav(requestBody, itemId, new AppointSubscriber<Object>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object result) {
                super.onNext(result);
                Logger.v("call_http_success:" + new Gson().toJson(result));
                favLayout.setEnabled(true);
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }

        });
    }


    private void articleDetail() {
        // Its callback enables the comment input and favorite button and fills title, share
        // fields, hasFav and the share bitmap.
        BaseCom.articleDetail(itemId, new AppointSubscriber<HomeArticleBean>() {
            @Override
            public void onNext(HomeArticleBean homeArticleBean) {
                super.onNext(homeArticleBean);
                if (homeArticleBean != null){
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                }
                // instanceof is also false for null, so a null response skips all field updates.
                if (homeArticleBean instanceof HomeArticleBean) {
                    HomeArticleBean bean = homeArticleBean;
                    hasFav = bean.isHasFav();
                    // A title passed in the intent wins over the one from the server.
                    if (TextUtils.isEmpty(title)) {
                        title = bean.getTitle();
                        tvTitle.setText(title);
                    }
                    shareTitle = bean.getTitle();
                    shareContent = bean.getAbstracts();
                    // An empty abstract falls back to the article title, so the shared text is
                    // never blank when a title exists.
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.has_detail_fav);
                    } else {
                        favIv.setImageResource(R.drawable.detail_fav);
                    }
                    // The cover is downloaded, compressed with parameter 30 and only then stored
                    // in shareBitmap; a share tapped before that completes uses the launcher logo.
                    DownloadImageKit.INSTANCE.init(DetailWebViewActivity.this);
                    DownloadImageKit.INSTANCE.downloadImage(bean.getCover(), new DownloadImageKit.ImageUrl2WatermarkedListener() {
                        @Override
                        public void processed(String coverPath, Bitmap sWatermarkedBitmap) {
                            Log.e("tag","get image and path is: " + coverPath);
                            DownloadImageKit.INSTANCE.compressWxBitmap(sWatermarkedBitmap, 30, new DownloadImageKit.BitmapComprossListener() {
                                @Override
                                public void onCompross(Bitmap bitmap) {
                                    Log.e("tag","get image and bitmap is: " + bitmap);
                                    if (bitmap != null){
                                        Log.e("tag","get image and bitmap is not null: ");
                                        shareBitmap = bitmap;
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void wendaDetail() {
        // Same flow as articleDetail without the cover download; the question's content, which may
        // contain HTML, becomes the share text.
        BaseCom.wendaDetail(itemId, new AppointSubscriber<HomeArticleBean>() {
            @Override
            public void onNext(HomeArticleBean homeArticleBean) {
                super.onNext(homeArticleBean);
                if (homeArticleBean != null){
                    inputTv.setEnabled(true);
                    favLayout.setEnabled(true);
                }
                if (homeArticleBean instanceof HomeArticleBean) {
                    HomeArticleBean bean = homeArticleBean;
                    if (TextUtils.isEmpty(title)) {
                        title = bean.getTitle();
                        tvTitle.setText(title);
                    }
                    shareTitle = bean.getTitle();
                    shareContent = bean.getContent();
                    if (TextUtils.isEmpty(shareContent)) {
                        shareContent = shareTitle;
                    }
                    hasFav = bean.isHasFav();
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.has_detail_fav);
                    } else {
                        favIv.setImageResource(R.drawable.detail_fav);
                    }
                }
            }
        });
    }

    private void courseDetail(int id) {
        // Uses a plain Subscriber with an empty onError, so a failed request leaves the buy button
        // and favorite button disabled with no message.
        BaseCom.courseInfo(id, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<CourseInfoReturn>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CourseInfoReturn cir) {
                Logger.v("call_http_success:" + new Gson().toJson(cir));
                if (cir != null && cir.getData() != null) {
                    boolean isBuy = cir.getData().isBuy();
                    int level = cir.getData().getLevel();

                    if (TextUtils.isEmpty(title)) {
                        title = cir.getData().getName();
                        tvTitle.setText(title);
                    }

                    // Example: not bought, level 2, act price 9.9 gives "立即观看 (支付¥9.9元)"; bought
                    // or level 1 gives the purchased label that onClick checks.
                    if (isBuy || (level == 1)) {
                        inputTv.setEnabled(true);
                        inputTv.setText("立即观看 (已购买)");
                    } else {
                        inputTv.setEnabled(true);
                        inputTv.setText("立即观看 (支付¥" + cir.getData().getActPrice() + "元)");
                    }

                    hasFav = cir.getData().isHasFav();
                    // An already favorited course keeps the button disabled, so it cannot be
                    // unfavorited from this screen.
                    if (hasFav) {
                        favIv.setImageResource(R.drawable.has_detail_fav);
                        favLayout.setEnabled(false);
                    } else {
                        favIv.setImageResource(R.drawable.detail_fav);
                        favLayout.setEnabled(true);
                    }
                    // Kept for createOrder, which pays an existing order when these values allow
                    // it.
                    status = cir.getData().getStatus();
                    transId = cir.getData().getTransId();

                    // Same cover pipeline as articleDetail, filling shareBitmap when it finishes.
                    DownloadImageKit.INSTANCE.init(DetailWebViewActivity.this);
                    DownloadImageKit.INSTANCE.downloadImage(cir.getData().getCover(), new DownloadImageKit.ImageUrl2WatermarkedListener() {
                        @Override
                        public void processed(String coverPath, Bitmap sWatermarkedBitmap) {
                            Log.e("tag","get image and path is: " + coverPath);
                            DownloadImageKit.INSTANCE.compressWxBitmap(sWatermarkedBitmap, 30, new DownloadImageKit.BitmapComprossListener() {
                                @Override
                                public void onCompross(Bitmap bitmap) {
                                    Log.e("tag","get image and bitmap is: " + bitmap);
                                    if (bitmap != null){
                                        Log.e("tag","get image and bitmap is not null: ");
                                        shareBitmap = bitmap;
                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
    }


    private void homeWorkDetail(int homeWorkId){
        // Sends assignmentType and the session key with the id; the response fills the favorite
        // state, share fields, title and, for the author, the edit button.
        BaseCom.getHomeWorkSelById(homeWorkId, assignmentType, SharedPreferenceUtil.getUserSessionKey(),new AppointSubscriber<HomeWorkDetailResp>() {
            @Override
            public void onNext(HomeWorkDetailResp homeWorkDetailResp) {
                super.onNext(homeWorkDetailResp);
                Logger.v("call_http_success getHomeWorkSelById:" + new Gson().toJson(homeWorkDetailResp));
                // getData() is dereferenced without a check, so a response without data fails here
                // before any control is enabled.
                hasFav = homeWorkDetailResp.getData().isHasFav();
                if (hasFav) {
                    favIv.setImageResource(R.drawable.has_detail_fav);
                    favLayout.setEnabled(false);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                    favLayout.setEnabled(true);
                }
                inputTv.setEnabled(true);
                detailEditLayout.setEnabled(true);
                // assignmentType 2 shares the assignment's title and description; any other value
                // shares the submitted work's title and description.
                if (assignmentType == 2){
                    shareTitle = homeWorkDetailResp.getData().getAssignmentTitle();
                    shareContent = homeWorkDetailResp.getData().getAssignmentDesc();
                }else {
                    shareTitle = homeWorkDetailResp.getData().getWorkTitle();
                    shareContent = homeWorkDetailResp.getData().getWorkDesc();
                }

                // An empty description falls back to a fixed default text instead of the title.
                if (TextUtils.isEmpty(shareContent)){
                    shareContent = "快来看看吧";
                }

                // Unlike the other item types, the homework title always replaces any intent
                // title.
                title = homeWorkDetailResp.getData().getWorkTitle();
                tvTitle.setText(title);

                // only the author of the homework may edit it
                if (homeWorkDetailResp.getData().getUserId() == ((int) SharedPreferenceUtil.getUserId())){
                    detailEditLayout.setVisibility(View.VISIBLE);
                    detailEditLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both edit screens receive the same extras, including the current
                            // title as "centertitle"; only the target activity depends on
                            // assignmentType.
                            if (assignmentType == 2){
                                Intent intent = new Intent(DetailWebViewActivity.this,HomeWorkEditAssignment2Activity.class);
                                intent.putExtra("assignmentType",homeWorkDetailResp.data.getAssignmentType());
                                intent.putExtra("assignmentId",homeWorkDetailResp.getData().getAssignmentId());
                                intent.putExtra("assignmentTitle",homeWorkDetailResp.getData().getAssignmentTitle());
                                intent.putExtra("lastHomeWorkId",homeWorkDetailResp.getData().getId());
                                intent.putExtra("centertitle",title);
                                ActivityUtils.startActivity(intent);
                            }else {
                                Intent intent = new Intent(DetailWebViewActivity.this,HomeWorkEditActivity.class);
                                intent.putExtra("assignmentType",homeWorkDetailResp.data.getAssignmentType());
                                intent.putExtra("assignmentId",homeWorkDetailResp.getData().getAssignmentId());
                                intent.putExtra("assignmentTitle",homeWorkDetailResp.getData().getAssignmentTitle());
                                intent.putExtra("lastHomeWorkId",homeWorkDetailResp.getData().getId());
                                intent.putExtra("centertitle",title);
                                ActivityUtils.startActivity(intent);
                            }

                        }
                    });
                }

                // Without a work image no download starts and sharing uses the launcher logo.
                if (!TextUtils.isEmpty(homeWorkDetailResp.getData().getWorkImgUrl())){
                    DownloadImageKit.INSTANCE.init(DetailWebViewActivity.this);
                    DownloadImageKit.INSTANCE.downloadImage(homeWorkDetailResp.getData().getWorkImgUrl(), new DownloadImageKit.ImageUrl2WatermarkedListener() {
                        @Override
                        public void processed(String coverPath, Bitmap sWatermarkedBitmap) {
                            Log.e("tag","get image and path is: " + coverPath);
                            DownloadImageKit.INSTANCE.compressWxBitmap(sWatermarkedBitmap, 30, new DownloadImageKit.BitmapComprossListener() {
                                @Override
                                public void onCompross(Bitmap bitmap) {
                                    Log.e("tag","get image and bitmap is: " + bitmap);
                                    if (bitmap != null){
                                        Log.e("tag","get image and bitmap is not null: ");
                                        shareBitmap = bitmap;
                                    }
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onError(Throwable e) {

                Logger.v("call_http_success getHomeWorkSelById:" +  e.getMessage());
                super.onError(e);
            }
        });
    }

    private void favByType(int type) {
        // Used for courses (4) and homework (7); the type, item id and session key are passed as
        // arguments instead of a request body.
        BaseCom.favByType(type, itemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toaster.showToast(DetailWebViewActivity.this, "收藏失败，请稍候再试");
                favLayout.setEnabled(true);
            }

            @Override
            public void onNext(Object result) {
                Logger.v("call_http_success:" + new Gson().toJson(result));
                // After a successful call the button stays disabled, matching the detail callbacks
                // that disable it once an item is favorited.
                favLayout.setEnabled(false);
                hasFav = !hasFav;
                if (hasFav) {
                    TipDialog.show(DetailWebViewActivity.this, "收藏成功", TipDialog.TYPE.SUCCESS);
                    favIv.setImageResource(R.drawable.has_detail_fav);
                } else {
                    favIv.setImageResource(R.drawable.detail_fav);
                }
            }
        });
    }

    private void createOrder(int itemId) {
        // Only courses are ordered; for other types this method does nothing.
        if (itemType == 4) {
            // an unpaid order already exists: pay it instead of creating a new one
            if (status == 10 && transId != 0) {
                doWeiXinPay(this.transId);
                return;
            }
            // Otherwise a new order is created with an empty body, and its apply id and type go to
            // payOnline.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
            BaseCom.createCourseOrder(itemId, SharedPreferenceUtil.getUserSessionKey(), requestBody, new AppointSubscriber<CreateCourseOrderReturn>() {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                @Override
                public void onNext(CreateCourseOrderReturn ccor) {
                    super.onNext(ccor);
                    Logger.v("call_http_success:" + new Gson().toJson(ccor));
                    // Payment starts only when the response carries a non-empty apply id;
                    // Long.valueOf and Integer.valueOf throw NumberFormatException for non-numeric
                    // values.
                    if (ccor != null && ccor.getData() != null && !TextUtils.isEmpty(ccor.getData().getApplyId())) {
                        payOnline(Long.valueOf(ccor.getData().getApplyId()), Integer.valueOf(ccor.getData().getApplyType()));
                    }
                }
            });
        }
    }

    private void articleComment(String content) {
        // The comment is sent as JSON of an ArticleDetailBean holding the item id as aid and the
        // text as content.
        ArticleDetailBean bean = new ArticleDetailBean();
        bean.setAid(itemId);
        bean.setContent(content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean));
        BaseCom.articleComment(requestBody, new AppointSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object result) {
                super.onNext(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the page to reload its comment list through getArtclePList; the tip
                        // says the comment shows only after review.
                        mWebView.loadUrl("javascript:getArtclePList()");
                        TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
                    }
                });
            }
        });
    }

    private void wendaReply(String content) {
        // Same body shape as articleComment; on success the page's getWDPList function reloads the
        // replies.
        ArticleDetailBean bean = new ArticleDetailBean();
        bean.setAid(itemId);
        bean.setContent(content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean));
        BaseCom.wendaReply(requestBody, new AppointSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object result) {
                super.onNext(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:getWDPList()");
                        TipDialog.show(DetailWebViewActivity.this, "评论提交成功，审核成功之后显示", TipDialog.TYPE.SUCCESS);
                    }
                });
            }
        });
    }


    private void homeWorkComment(String content){
        // Reuses the same bean shape, with the homework id as aid; the fixed values 7 and 3 go to
        // commentAdd as they stand, and the page list is not refreshed.
        ArticleDetailBean bean = new ArticleDetailBean();
        bean.setAid(itemId);
        bean.setContent(content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(bean));
        BaseCom.commentAdd(requestBody, 7, SharedPreferenceUtil.getUserSessionKey(),3,new AppointSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Logger.v("call_http_success: homeWorkComment" + new Gson().toJson(o));
                TipDialog.show(DetailWebViewActivity.this, "评论提交成功", TipDialog.TYPE.SUCCESS);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.v("call_http_error: homeWorkComment");
            }
        });
    }

    @Subscribe
    public void onEvent(EventLogin loginEvent){
        if (!TextUtils.isEmpty(webUrl)) {
            mWebView.reload();
        }
    }

    private void initWebLongClick() {
        // The listener sits on the X5 inner view returned by getView(); returning false at the end
        // leaves the long click unconsumed.
        mWebView.getView().setOnLongClickListener(v -> {
            final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
            // Only long presses on images with a non-empty source open the save sheet; every other
            // long press passes through.
            if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                final String extra = hitTestResult.getExtra();
                if (TextUtils.isEmpty(extra))
                    return false;
                CustomActionSheetView view = CustomActionSheetView.newInstance(new ActionSheetModel[]{
                        new ActionSheetModel("保存图片", false, "#191919"),
                });
                view.show(getFragmentManager(), "save_img");
                view.setOnSimpleActionSheetListener(new CustomActionSheetView.OnSimpleActionSheetListener() {
                    @Override
                    public void onSelect(int index, String text) {
                        if (text.equals("保存图片")) {
                            // http and https sources are downloaded; any other value is passed to
                            // FileUtil.imageToBase64.
                            if (extra.startsWith("http")) {
                                // The target file lives in the directory FileUtil returns for
                                // "Camera" and is named by the current time in milliseconds, e.g.
                                // "1700000000000.jpg".
                                String filePath = FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication()) + System.currentTimeMillis() + ".jpg";
                                // The download is started from a new thread, and both outcomes
                                // post back with runOnUiThread before touching the media store or
                                // showing a toast.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DownloadImageKit.INSTANCE.downloadImg(extra, filePath, new DownloadImageKit.DownLoadImgListener() {
                                            @Override
                                            public void onSuccess() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Registers the saved file with the media store so
                                                        // galleries can see it, then confirms the save.
                                                        FileUtil.refreshImageSd(LMarketApplication.getBaseApplication(), filePath);
                                                        Toaster.showToast(LMarketApplication.getBaseApplication(), "保存成功");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailed() {
                                                runOnUiThread(() -> Toaster.showToast(LMarketApplication.getBaseApplication(), "保存失败"));
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                FileUtil.imageToBase64(extra);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // Returning false keeps the long click unconsumed even after the save sheet is shown.
            return false;
        });
    }
}
