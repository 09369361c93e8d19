package com.calletro.dailydesign.ui.service;

import com.calletro.dailydesign.ui.BaseWebViewActivity;

/**
 * 加油: the refuel service page (its URL already carries the location, when there is one).
 */
public class RefuelUrlDetailActivity extends BaseWebViewActivity {

    @Override
    protected String getWebUrl() {
        return getIntent().getStringExtra("WEB_VIEW_URL");
    }

    @Override
    protected String getWebTitle() {
        return getIntent().getStringExtra("WEB_VIEW_TITLE");
    }
}
