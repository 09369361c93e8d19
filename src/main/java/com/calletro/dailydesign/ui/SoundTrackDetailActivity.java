/*
 * Confirms and pays for one video-membership option. initView reads the option from the intent and
 * closes at once if it is missing; otherwise it shows the name and price and wires the pay button.
 * createOrder sends the whole option to createVideoOrder, and a usable order goes on to payOnline.
 * paySuccess runs after payment, announces it on EventBus and closes this screen.
 */
package com.calletro.dailydesign.ui;

import android.widget.TextView;

import com.google.gson.Gson;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.SubmitOrderInfoBean;
import com.calletro.dailydesign.entity.VideoRechargeConfig;
import com.calletro.dailydesign.entity.event.PayVideoSuccessEvent;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.TopBarViewUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频会员充值: the option chosen on SoundTrackActivity ("VideoRechargeConfig"), sent whole as the
 * order's body; the order is created and paid, and a paid order closes both screens.
 */
public class SoundTrackDetailActivity extends BasePayActivity {
    private VideoRechargeConfig mConfig;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_soundtrack_detail);
    }

    @Override
    public void initView() {
        mConfig = (VideoRechargeConfig) getIntent().getSerializableExtra("VideoRechargeConfig");
        if (mConfig == null) {
            // The return after finish keeps the views and button from being touched with a null
            // config.
            finish();
            return;
        }
        TopBarViewUtils.initTopBarView(findViewById(R.id.rl_top_bar), v -> finish(), "视频会员充值");
        ((TextView) findViewById(R.id.tv_name)).setText(mConfig.getName());
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + mConfig.getPrice());
        findViewById(R.id.tv_pay).setOnClickListener(v -> createOrder());
    }

    private void createOrder() {
        // Gson writes the entity's fields as JSON keys, so the body's shape follows
        // VideoRechargeConfig's field names.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new Gson().toJson(mConfig));
        showNetProgress();
        BaseCom.createVideoOrder(SharedPreferenceUtil.getUserSessionKey(), body,
                new AppointSubscriber<SubmitOrderInfoBean.SubmitRechargePhoneDtoBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideNetProgress();
                        showToast("下单失败");
                    }

                    @Override
                    public void onNext(SubmitOrderInfoBean.SubmitRechargePhoneDtoBean order) {
                        // An apply id of 0 counts as no order, the same as a null reply.
                        if (order != null && order.getApplyId() != 0) {
                            payOnline(order.getApplyId(), order.getApplyType());
                        } else {
                            // Progress is hidden only on failure; on success it stays up while
                            // payOnline continues.
                            hideNetProgress();
                            showToast("下单失败");
                        }
                    }
                });
    }

    @Override
    protected void paySuccess() {
        // The event is posted before finish, so listening screens such as the option list can
        // react and close.
        EventBus.getDefault().post(new PayVideoSuccessEvent());
        finish();
    }
}
