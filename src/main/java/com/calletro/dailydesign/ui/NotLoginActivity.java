/*
 * Shows a screen for a user who is not logged in, offering three text buttons. Two of them open
 * VipRegisterActivity and close this screen, while the third opens LoginActivity and leaves this
 * screen underneath it. initView hooks the screen up for events so that a later EventLogin,
 * delivered to onEvent, closes it. The click handlers set in initListener rely on the views found
 * in initId.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.event.EventLogin;

import org.greenrobot.eventbus.Subscribe;

public class NotLoginActivity extends BaseActivity{

    private TextView tvGetBlackCard;
    private TextView tvBlackMember;
    private TextView tvContactService;
    private String telNumber = "";
    private String blackCarUrl = "";

    @Override
    protected void initId() {
        tvGetBlackCard = (TextView) findViewById(R.id.tv_get_black_card);
        tvBlackMember = (TextView) findViewById(R.id.tv_black_member);
        tvContactService = (TextView) findViewById(R.id.tv_contact_service);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_not_login);
    }

    @Override
    public void initView() {
        // Called here so the @Subscribe method onEvent below can receive EventLogin; without it
        // the screen stays open after a login elsewhere.
        registerEvent();
    }

    @Override
    public void initListener() {
        tvGetBlackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegister(1);
            }
        });
        tvBlackMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(VipRegisterActivity.class);
                NotLoginActivity.this.finish();
            }
        });
        tvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons this one does not call finish, so leaving
                // LoginActivity returns to this screen.
                Intent intent = new Intent(NotLoginActivity.this, LoginActivity.class);
                intent.putExtra("realLogin", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes the register type (1 from the first button) and the black-card url from Constant,
     * then finishes so backing out of registration does not return here.
     */
    private void goToRegister(int registerType) {
        Intent intent = new Intent(this, VipRegisterActivity.class);
        intent.putExtra("EXTRA_REGISTER_TYPE", registerType);
        intent.putExtra("blackCarUrl", Constant.BLACK_CARD_URL);
        startActivity(intent);
        this.finish();
    }

    private void callPhone(String telNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(EventLogin event) {
        // Any non-null login event closes the screen; the event's contents are not read.
        if (event != null) {
            finish();
        }
    }
}
