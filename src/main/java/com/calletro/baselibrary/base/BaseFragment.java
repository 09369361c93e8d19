package com.calletro.baselibrary.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.Toaster;
import com.kongzue.dialog.v3.TipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutRes() into layoutView, then calls
 * initImmersionBar, initView and initListener.
 */
public abstract class BaseFragment extends Fragment {

    protected View layoutView;
    protected Activity mActivity;
    protected Context context;

    private TipDialog mNetProgress;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(getLayoutRes(), container, false);
        initImmersionBar();
        initView();
        initListener();
        return layoutView;
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void initView();

    /**
     * Wires the listeners; nothing by default.
     */
    public void initListener() {
    }

    /**
     * Sets up the status bar for this page; nothing by default.
     */
    public void initImmersionBar() {
    }

    /**
     * The host activity as the app's base screen (null when the host is another activity).
     */
    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Subscribes this fragment to EventBus (once); it is unsubscribed in onDestroy.
     */
    protected void registerEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideNetProgress();
    }

    /**
     * True when a network is connected; otherwise tells the user and answers false.
     */
    public boolean checkNetWork() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        showToast("网络不可用，请检查网络设置");
        return false;
    }

    public void showToast(String msg) {
        Toaster.showToast(context, msg);
    }

    /**
     * Shows the wait dialog of a request in progress.
     */
    public void showNetProgress() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mNetProgress == null) {
            mNetProgress = TipDialog.build(activity);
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
        Activity activity = getActivity();
        if (dialog != null && !dialog.isShowing() && activity != null && !activity.isFinishing()) {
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
     * The phone number the user logged in with, "" when unknown.
     */
    public String getUserAccount() {
        return SharedPreferenceUtil.getUserAccount();
    }
}
