/*
 * An activity whose content-view and view setup hooks are both empty.
 */
package com.calletro.dailydesign.ui;

import com.calletro.baselibrary.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void initContentView() {
    }

    @Override
    public void initView() {
    }
}
