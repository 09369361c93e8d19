/*
 * Shows the user agreement layout with a back button that closes the screen.
 */
package com.calletro.dailydesign.ui;

import android.widget.ImageView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.dailydesign.R;

public class UserAgreementActivity extends BaseActivity {
    private ImageView imgBack;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.back_iv);
    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned imgBack.
        imgBack.setOnClickListener(v->finish());
    }
}
