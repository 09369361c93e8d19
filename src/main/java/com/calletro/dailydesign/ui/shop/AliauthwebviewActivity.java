package com.calletro.dailydesign.ui.shop;

import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.ui.BaseWebViewActivity;

/**
 * 淘宝授权: opened for a free-buy item ("itemid") when freebuy/goods/click answers 102 (Taobao
 * not authorised yet). It shows the item's Taobao page under the page's own title; without an
 * item it closes.
 */
public class AliauthwebviewActivity extends BaseWebViewActivity {

    @Override
    protected String getWebUrl() {
        String itemId = getIntent().getStringExtra("itemid");
        return EmptyUtils.isEmpty(itemId) ? null : AliWebViewActivity.itemUrl(itemId);
    }

    @Override
    protected String getWebTitle() {
        return null;
    }
}
