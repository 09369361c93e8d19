/*
 * Pays an order through WeChat or Alipay and hands a paid result to the subclass. For WeChat,
 * payOnline creates the payment, and doWeiXinPay fetches the signed values and opens WeChat; the
 * result comes back as a broadcast to the receiver registered in onCreate. For Alipay, doAlipay
 * fetches the order string, and payV2 runs on a worker thread whose result map goes to a
 * main-thread Handler. onDestroy drops queued Handler messages and unregisters the receiver, so it
 * depends on the registration done in onCreate.
 */
package com.calletro.dailydesign.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.entity.PayOnlineBean;
import com.calletro.dailydesign.entity.WeiXinPayBean;
import com.calletro.dailydesign.entity.shop.AliPayBean;
import com.calletro.dailydesign.entity.shop.PayResult;
import com.calletro.dailydesign.net.AliPayUtils;
import com.calletro.dailydesign.net.PayOnlineUtils;
import com.calletro.dailydesign.net.WeiXinPayUtils;
import com.calletro.dailydesign.utils.SFGlobal;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付页面: the activity twin of BasePayFragment. An order is paid through payOnline (WeChat) or
 * doAlipay; only a paid result (the WeChat broadcast or Alipay's "9000") reaches paySuccess.
 */
public abstract class BasePayActivity extends BaseActivity {

    /**
     * Both are created on first use and then kept, so later payments reuse the same helper and its
     * listeners.
     */
    private AliPayUtils mAliPayUtils;
    private WeiXinPayUtils mWeiXinPayUtils;

    /**
     * Runs on the main thread after a paid result from either route; a cancel or a failure only
     * shows a toast.
     */
    protected abstract void paySuccess();

    /**
     * Registered here rather than in initView: subclasses such as BookDetailActivity don't call
     * super.initView().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver has to be in place before WeChat can answer, so it is set up as soon as the
        // activity exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SFGlobal.ACTION_WX_PAY);
        // Not exported, so the result broadcast cannot come from other apps.
        ContextCompat.registerReceiver(this, mWxPayReceiveBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initView() {
    }

    /**
     * Creates the payment of an order (applyId, applyType) and continues into WeChat Pay.
     */
    public void payOnline(long courseId, final int payType) {
        // Progress stays shown until the WeChat values arrive, a request fails, or the payment
        // answer is empty; each of those paths hides it.
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        // A new helper with new listeners is made on every call, unlike the cached WeChat and
        // Alipay helpers.
        payOnlineUtils.setOnNetListen(object -> {
            PayOnlineBean payOnlineBean = (PayOnlineBean) object;
            // An empty answer ends the flow quietly: progress is hidden and no toast is shown.
            if (EmptyUtils.isNotEmpty(payOnlineBean)) {
                doWeiXinPay(payOnlineBean.getTransId());
            } else {
                hideNetProgress();
            }
        });
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        // Both listeners are set before the request goes out, so they are in place when it
        // answers.
        payOnlineUtils.payOnline(courseId, payType);
    }

    //**************************微信支付*********************************************//

    /**
     * 跳转到微信支付; the outcome comes back later through the SFGlobal.ACTION_WX_PAY broadcast.
     */
    public void doWeiXinPay(long transId) {
        // Listeners are attached only when the helper is first made; later calls send another
        // request through the same helper.
        if (mWeiXinPayUtils == null) {
            mWeiXinPayUtils = new WeiXinPayUtils(this);
            mWeiXinPayUtils.setOnNetListen(object -> {
                hideNetProgress();
                WeiXinPayBean mWeiXinPayBean = (WeiXinPayBean) object;
                if (EmptyUtils.isNotEmpty(mWeiXinPayBean)) {
                    // The same app id string goes to createWXAPI and to request.appId.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = mWeiXinPayBean.getPartnerid();
                    request.prepayId = mWeiXinPayBean.getPrepayid();
                    // Fixed package value for app payments; every other value comes unchanged from
                    // the server's answer.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = mWeiXinPayBean.getNoncestr();
                    request.timeStamp = mWeiXinPayBean.getTimestamp();
                    request.sign = mWeiXinPayBean.getSign();
                    // Nothing waits here for the result; when the answer is empty, progress is
                    // already hidden and no request is sent.
                    msgApi.sendReq(request);
                }
            });
            mWeiXinPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }
        mWeiXinPayUtils.doWxPay(transId);
    }

    private final BroadcastReceiver mWxPayReceiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 marks a missing extra and is reported as a failure.
            int payResult = intent.getIntExtra("extra_wexin_pay_type", -1);
            // Progress is hidden for every outcome before the code is checked.
            hideNetProgress();
            // Any code other than ERR_OK and ERR_USER_CANCEL, including the -1 default, shows the
            // failure toast with that code.
            if (payResult == BaseResp.ErrCode.ERR_OK) {
                paySuccess();
            } else if (payResult == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付取消");
            } else {
                showToast("微信支付失败, 错误码:" + payResult);
            }
        }
    };

    //***************阿里支付****************************************//

    private static final int SDK_PAY_FLAG = 0x001;
    /**
     * Bound to the main looper, so paySuccess and the toasts run on the UI thread even though
     * payV2 returns on a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages carry a payV2 result; any other message is ignored.
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // The unchecked cast relies on doAlipay sending payV2's map as msg.obj. A null map
            // leaves the status null, which ends in the failure toast.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // "9000" means paid and "6001" means the user cancelled.
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                paySuccess();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showToast("支付取消");
            } else {
                showToast("支付宝支付失败, 错误码:" + resultStatus);
            }
        }
    };

    /**
     * Fetches the Alipay order string for transId and starts the Alipay flow. It never shows
     * progress itself but hides it on every answer, so a caller can show progress beforehand.
     */
    public void doAlipay(long transId) {
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this);
            mAliPayUtils.setOnNetListen(object -> {
                hideNetProgress();
                final AliPayBean aliPaybean = (AliPayBean) object;
                // An answer without an order string ends here, with progress hidden and no toast.
                if (EmptyUtils.isNotEmpty(aliPaybean) && EmptyUtils.isNotEmpty(aliPaybean.getData())) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a worker thread.
                    new Thread(() -> {
                        PayTask alipay = new PayTask(BasePayActivity.this);
                        Map<String, String> result = alipay.payV2(aliPaybean.getData(), true);
                        // The result goes back through mHandler, because this worker thread must
                        // not touch views.
                        mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
                    }).start();
                }
            });
            mAliPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }
        mAliPayUtils.doAlipay(transId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any payV2 result still queued, so paySuccess or a toast can't run from a message
        // that was pending at destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(mWxPayReceiveBroadCast);
    }
}
