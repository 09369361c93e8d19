package com.calletro.dailydesign.ui.shop;

import android.net.Uri;

import com.calletro.dailydesign.ui.BaseWebViewActivity;
import com.calletro.dailydesign.utils.SFGlobal;

/**
 * 淘宝授权: the Taobao authorisation page a free-buy item ("itemid") needs first (code 102 of
 * freebuy/goods/click). The item id travels as the state, back to the backend's callback.
 */
public class AliauthwebviewActivity extends BaseWebViewActivity {

    @Override
    protected String getWebUrl() {
        return "https://oauth.m.taobao.com/authorize?response_type=code&view=wap"
                + "&client_id=YOUR_TAOBAO_APP_KEY"
                + "&redirect_uri=" + Uri.encode(SFGlobal.BASE_URL + "taobao/auth/callback")
                + "&state=" + Uri.encode(getIntent().getStringExtra("itemid"));
    }

    @Override
    protected String getWebTitle() {
        return "淘宝授权";
    }
}
