package com.calletro.dailydesign.ui.shop;

import com.calletro.dailydesign.ui.BaseWebViewActivity;

/**
 * 淘宝商品/领券页面: loads the link in "url" as given, under the page's own title. "PID" names
 * the promotion id the link was made for; the link already carries it.
 */
public class AliWebViewActivity extends BaseWebViewActivity {

    /**
     * The Taobao page of one item.
     */
    public static String itemUrl(String itemId) {
        return "https://item.taobao.com/item.htm?id=" + itemId;
    }

    @Override
    protected String getWebUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected String getWebTitle() {
        return null;
    }
}
