/*
 * Base for fragments that take payments. payOnline first creates a transaction, then hands its id
 * either to doWeiXinPay or to the overridable shandePay hook; doAlipay takes such an id directly.
 * Alipay results come back on a worker thread and are passed to mHandler. WeChat results arrive as
 * an "action_wx_pay" broadcast, picked up by a receiver that initView registers and onDestroy
 * removes. Both routes call the subclass's paySuccess on success and show a toast on cancel or
 * failure.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.entity.PayOnlineBean;
import com.calletro.dailydesign.entity.WeiXinPayBean;
import com.calletro.dailydesign.entity.shop.AliPayBean;
import com.calletro.dailydesign.entity.shop.PayResult;
import com.calletro.dailydesign.net.AliPayUtils;
import com.calletro.dailydesign.net.PayOnlineUtils;
import com.calletro.dailydesign.net.ShanDePayUtils;
import com.calletro.dailydesign.net.WeiXinPayUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付页面
 */
public abstract class BasePayFragment extends BaseFragment {


    /**
     * 封装的支付宝支付
     */
    private AliPayUtils mAliPayUtils;

    /**
     * 封装的微信支付
     */
    private WeiXinPayUtils mWeiXinPayUtils;

    private PayOnlineUtils mPayOnlineUtils;

    private ShanDePayUtils mShanDePayUtils;

    /**
     * Empty here; a subclass overrides it to receive the transaction id from the three-argument
     * payOnline.
     */
    public void shandePay(long courseId, int courseType) {
    }


    /**
     * A new PayOnlineUtils is created for each call. A non-empty PayOnlineBean passes its transId
     * and courseType to shandePay and leaves the progress showing, while an empty bean or an error
     * hides it here.
     */
    public void payOnline(long courseId, final int payType, final int courseType) {
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        payOnlineUtils.setOnNetListen(object -> {
            PayOnlineBean payOnlineBean = (PayOnlineBean) object;
            if (EmptyUtils.isNotEmpty(payOnlineBean)) {
                shandePay(payOnlineBean.getTransId(), courseType);
            } else {
                hideNetProgress();
            }
        });
        payOnlineUtils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("支付失败");
        });
        payOnlineUtils.payOnline(courseId, payType);
    }

    /**
     * Same flow, but the transaction id goes to doWeiXinPay, whose callbacks hide the progress.
     */
    public void payOnline(long courseId, final int payType) {
        showNetProgress();
        PayOnlineUtils payOnlineUtils = new PayOnlineUtils(this);
        payOnlineUtils.setOnNetListen(object -> {
            PayOnlineBean payOnlineBean = (PayOnlineBean) object;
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
        payOnlineUtils.payOnline(courseId, payType);
    }

    //**************************微信支付*********************************************//

    /**
     * 跳转到微信支付
     */
    public void doWeiXinPay(long transId) {
        // The utility and its listeners are built on the first call and reused, so every later
        // payment reports through the same callbacks.
        if (mWeiXinPayUtils == null) {
            mWeiXinPayUtils = new WeiXinPayUtils(this);
            mWeiXinPayUtils.setOnNetListen(object -> {
                hideNetProgress();
                WeiXinPayBean mWeiXinPayBean = (WeiXinPayBean) object;
                if (EmptyUtils.isNotEmpty(mWeiXinPayBean)) {
                    // The PayReq fields are copied from the WeiXinPayBean returned by the server;
                    // an empty bean only hides the progress.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    PayReq request = new PayReq();//创建一个付款对象实例
                    request.appId = "YOUR_WECHAT_APP_ID";//appId
                    request.partnerId = mWeiXinPayBean.getPartnerid();//商户号
                    request.prepayId = mWeiXinPayBean.getPrepayid();//预支付的编号
                    request.packageValue = "Sign=WXPay";//上面号码固定的参数
                    request.nonceStr = mWeiXinPayBean.getNoncestr();
                    request.timeStamp = mWeiXinPayBean.getTimestamp();
                    request.sign = mWeiXinPayBean.getSign();
                    //签名
                    msgApi.sendReq(request);
                    //调用微信支付方法
                }
            });
            mWeiXinPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }

        mWeiXinPayUtils.doWxPay(transId);
    }


    //********************微信支付end*************************************************//

    //***************阿里支付****************************************//


    private static int SDK_PAY_FLAG = 0x001;
    /**
     * A no-argument Handler uses the Looper of the thread that builds the fragment, so results
     * posted from the pay thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Only SDK_PAY_FLAG is matched; messages with any other code are ignored.
            switch (msg.what) {
                case 0x001://支付宝收款
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Besides 9000, status 6001 shows a cancel toast, and any other status shows
                    // its code in a failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //充值成功，跳转逻辑
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付取消");
                        } else {
                            //充值失败,跳转逻辑
                            showToast("支付宝支付失败, 错误码:" + resultStatus);
                        }
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Alipay point
     */
    public void doAlipay(long transId) {
        // Built once, like the WeChat utility. A bean with empty data only hides the progress.
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this);
            mAliPayUtils.setOnNetListen(object -> {
                hideNetProgress();
                final AliPayBean aliPaybean = (AliPayBean) object;
                if (EmptyUtils.isNotEmpty(aliPaybean)) {
                    if (EmptyUtils.isNotEmpty(aliPaybean.getData())) {
                        Runnable payRunnable = () -> {
                            // payV2 blocks until the Alipay flow ends, so it runs on its own
                            // thread and posts the result map to mHandler.
                            PayTask alipay = new PayTask(getBaseActivity());
                            Map<String, String> result = alipay.payV2(aliPaybean.getData(), true);

                            Message msg = Message.obtain();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                }
            });
            mAliPayUtils.setOnErrorListen(() -> {
                hideNetProgress();
                showToast("支付失败");
            });
        }
        mAliPayUtils.doAlipay(transId);
    }


    /**
     * Called by both the Alipay handler and the WeChat receiver when a payment succeeds.
     */
    protected abstract void paySuccess();

    //*****************阿里支付end************************************//


    private WxPayReceiveBroadCast mWxPayReceiveBroadCast;

    private class WxPayReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tag", "onReceive and");


            // The fallback -1 matches neither ERR_OK nor ERR_USER_CANCEL, so a missing extra shows
            // a failure toast.
            int payResult = intent.getIntExtra("extra_wexin_pay_type", -1);
            Log.e("tag", "onReceive and payResult " + payResult);
            hideNetProgress();
            if (payResult == BaseResp.ErrCode.ERR_OK) {
                paySuccess();
            } else if (payResult == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付取消");
            } else {
                //充值失败,跳转逻辑
                showToast("微信支付失败, 错误码:" + payResult);
            }
        }
    }

    private boolean mReceiverTag = false;   //广播接受者标识

    @Override
    public void initView() {
        // The flag keeps the receiver from being registered twice, and lets onDestroy unregister
        // only what was registered; the field keeps the registered receiver when the view is made
        // again.
        if (mReceiverTag == false) {   //在注册广播接受者的时候 判断是否被注册，避免重复多次注册广播
            mWxPayReceiveBroadCast = new WxPayReceiveBroadCast();

            IntentFilter filter = new IntentFilter();
            filter.addAction("action_wx_pay");

            // Registered as not exported, so other apps cannot deliver this action to it.
            ContextCompat.registerReceiver(context, mWxPayReceiveBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            mReceiverTag = true;

        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same context used to register, then resets the flag so a later
        // initView can register again.
        if (mReceiverTag) {   //判断广播是否注册
            context.unregisterReceiver(mWxPayReceiveBroadCast);// 销毁广播
            mReceiverTag = false;
        }
    }

}
