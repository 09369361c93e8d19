package com.calletro.baselibrary.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialog.v3.TipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens. onCreate sets the layout (initContentView), binds views (initId),
 * fills them (initView) and wires listeners (initListener), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    private TipDialog mNetProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initContentView();
        initId();
        initView();
        initListener();
    }

    /**
     * Sets the screen's layout.
     */
    public abstract void initContentView();

    /**
     * Binds the views of the layout; nothing by default.
     */
    protected void initId() {
    }

    public abstract void initView();

    /**
     * Wires the listeners; nothing by default.
     */
    public void initListener() {
    }

    /**
     * Subscribes this screen to EventBus (once); it is unsubscribed in onDestroy.
     */
    protected void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideNetProgress();
    }

    public void showToast(String msg) {
        Toaster.showToast(this, msg);
    }

    /**
     * Shows the wait dialog of a request in progress.
     */
    public void showNetProgress() {
        if (isFinishing()) {
            return;
        }
        if (mNetProgress == null) {
            mNetProgress = TipDialog.build(this);
        }
        mNetProgress.show();
    }

    /**
     * Hides the wait dialog; does nothing when none is shown.
     */
    public void hideNetProgress() {
        if (mNetProgress != null) {
            mNetProgress.doDismiss();
        }
    }

    public void showDlg(Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void hideDlg(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The logged-in user's session key, "" when nobody is logged in.
     */
    public String getUserSessionKey() {
        return SharedPreferenceUtil.getUserSessionKey();
    }

    /**
     * Transparent status bar over the content, with dark icons and text.
     */
    public void setTranslucentStatusDark() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    /**
     * Offers to call customer service at the number the version check stored ("tel_number").
     */
    public void showCustomerDialog() {
        final String tel = SPUtils.getInstance().getString("tel_number");
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("联系客服");
        if (TextUtils.isEmpty(tel)) {
            builder.setMessage("暂无客服电话").setPositiveButton("确定", null);
        } else {
            builder.setMessage("客服电话：" + tel)
                    .setPositiveButton("拨打", (d, which) ->
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))))
                    .setNegativeButton("取消", null);
        }
        showDlg(builder.create());
    }
}
