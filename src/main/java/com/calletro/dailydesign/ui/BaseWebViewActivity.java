/*
 * A screen that shows one web page chosen by a subclass, with JavaScript and DOM storage on.
 * getWebUrl and getWebTitle are read once, in initView, which relies on initId having already
 * found the title view and the WebView. The top-bar back icon and the hardware back key both go
 * through goBack, which walks the page history before closing the screen. onDestroy stops and
 * destroys the WebView and drops the field, so goBack's null check covers a late back press.
 */
package com.calletro.dailydesign.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.utils.Logger;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page with back and title: subclasses say which URL and title. Without a title the page's
 * own title is shown; without a URL the screen closes.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    private TextView tvTitle;
    private WebView mWebView;

    protected abstract String getWebUrl();

    protected abstract String getWebTitle();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_plain_webview);
    }

    @Override
    protected void initId() {
        tvTitle = findViewById(com.calletro.baselibrary.R.id.tv_title);
        mWebView = findViewById(R.id.wv_plain);
    }

    @Override
    public void initView() {
        String webUrl = getWebUrl();
        // An empty URL ends the screen at once, and the return keeps the WebView from being set up
        // or asked to load anything.
        if (EmptyUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        // The title is captured as final so the chrome client can check later whether the subclass
        // gave one.
        final String title = getWebTitle();
        tvTitle.setText(title);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page's own title is shown only when the subclass gave none; otherwise the
                // fixed title set above stays.
                if (EmptyUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        Logger.v("web_url:" + webUrl);
        mWebView.loadUrl(webUrl);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_left).setOnClickListener(v -> goBack());
    }

    private void goBack() {
        // Stepping back inside the WebView history first means, for example, that after following
        // two links one back press returns to the previous page and only a press on the first page
        // finishes the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key is handled, so holding back steps one page rather
        // than several; returning true keeps the default handling from also finishing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The view is stopped and destroyed before super.onDestroy, and the field is then nulled
        // so goBack no longer touches it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
