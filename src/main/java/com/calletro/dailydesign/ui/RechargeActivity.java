/*
 * Phone top-up screen. The user types a number, picks a face value from a three-column grid and
 * submits. The created order goes to BasePayActivity's payOnline, and paySuccess opens
 * RechargeSuccessActivity. initView starts the banner and amount requests, and every edit that
 * reaches 11 characters starts a carrier lookup. mSelectedConf is the shared selection: the grid's
 * convert compares items to it by reference to colour the chosen cell, and submitOrder will not
 * run without it. mAdList keeps the ads in the same order as the banner's image URLs, so a banner
 * position maps back to its ad.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.PhoneInfoBean;
import com.calletro.dailydesign.entity.RechargeAdListBean;
import com.calletro.dailydesign.entity.RechargeConfBean;
import com.calletro.dailydesign.entity.SubmitOrderInfoBean;
import com.calletro.dailydesign.net.GetPhoneInfoUtils;
import com.calletro.dailydesign.net.GetRechargeAdListUtils;
import com.calletro.dailydesign.net.GetRechargeConfUtils;
import com.calletro.dailydesign.net.SubmitRechargeOrderUtils;
import com.calletro.dailydesign.utils.GlideImageFitXyLoader;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费充值: the number (its carrier is looked up once 11 digits are typed), an amount from the
 * grid, then the order is submitted and paid; "充值记录" lists the past orders.
 */
public class RechargeActivity extends BasePayActivity {
    private Banner mBanner;
    private EditText etPhone;
    private TextView tvCarrier;
    private RecyclerView rvAmount;
    private BaseQuickAdapter<RechargeConfBean.ConfBean, BaseViewHolder> mAmountAdapter;
    /**
     * Null until the user taps an amount. It is compared by reference, not by id, when cells are
     * coloured.
     */
    private RechargeConfBean.ConfBean mSelectedConf;
    private List<BannerBean.AdListBean> mAdList;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initId() {
        mBanner = findViewById(R.id.ad_banner);
        etPhone = findViewById(R.id.et_phone);
        tvCarrier = findViewById(R.id.tv_carrier);
        rvAmount = findViewById(R.id.rv_amount);
    }

    @Override
    public void initView() {
        // The right-hand text "充值记录" opens RechargeOrderActivity.
        TopBarViewUtils.initTopBarViewTextRight(findViewById(R.id.rl_top_bar), v -> finish(), -1,
                v -> startActivity(new Intent(context, RechargeOrderActivity.class)), "充值记录", "话费充值");
        mBanner.setImageLoader(new GlideImageFitXyLoader());
        // Three amount cells per row.
        rvAmount.setLayoutManager(new GridLayoutManager(context, 3));
        mAmountAdapter = new BaseQuickAdapter<RechargeConfBean.ConfBean, BaseViewHolder>(R.layout.item_recharge_amount) {
            @Override
            protected void convert(BaseViewHolder helper, RechargeConfBean.ConfBean item) {
                helper.setText(R.id.tv_face_value, item.getFaceValue() + "元");
                helper.setText(R.id.tv_price, "售价" + item.getPrice() + "元");
                // The selected cell gets the yellow background and every other cell the line
                // colour.
                helper.itemView.setBackgroundResource(item == mSelectedConf ? R.color.color_FFDD15 : R.color.common_line_color);
            }
        };
        mAmountAdapter.bindToRecyclerView(rvAmount);
        loadAds();
        loadAmounts();
    }

    @Override
    public void initListener() {
        mAmountAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSelectedConf = mAmountAdapter.getItem(position);
            // A full redraw is needed so the previously selected cell loses its highlight while
            // the new one gains it.
            mAmountAdapter.notifyDataSetChanged();
        });
        mBanner.setOnBannerListener(position -> {
            BannerBean.AdListBean ad = mAdList.get(position);
            // An ad opens a web page only with link type 1 and a non-empty link; any other ad
            // ignores the tap.
            if (ad.getLinkType() == 1 && EmptyUtils.isNotEmpty(ad.getLinkParam())) {
                Intent intent = new Intent(context, ThemeWebViewActivity.class);
                intent.putExtra("WEB_VIEW_URL", ad.getLinkParam());
                startActivity(intent);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The carrier label is cleared on every edit, so an old carrier never stays next
                // to a changed number.
                tvCarrier.setText("");
                // The check counts characters, not digits. Typing the 11th character fires one
                // lookup; deleting one clears the label; typing it again fires another lookup.
                if (s.length() == 11) {
                    getPhoneInfo(s.toString());
                }
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(v -> submitOrder());
    }

    private void loadAds() {
        GetRechargeAdListUtils utils = new GetRechargeAdListUtils(this);
        utils.setOnNetListen(object -> {
            RechargeAdListBean bean = (RechargeAdListBean) object;
            if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getAdList())) {
                // The banner is made visible only when at least one ad came back. Otherwise it
                // keeps its layout visibility and mAdList stays unset.
                mAdList = bean.getAdList();
                List<String> images = new ArrayList<>();
                for (BannerBean.AdListBean ad : mAdList) {
                    // images is filled in the same order as mAdList, so banner position i is ad i.
                    images.add(ad.getImgUrl());
                }
                mBanner.setVisibility(View.VISIBLE);
                mBanner.update(images);
            }
        });
        utils.getRechargeAdList();
    }

    private void loadAmounts() {
        GetRechargeConfUtils utils = new GetRechargeConfUtils(this);
        utils.setOnNetListen(object -> {
            RechargeConfBean bean = (RechargeConfBean) object;
            if (EmptyUtils.isNotEmpty(bean)) {
                // New cells are loaded without resetting mSelectedConf.
                mAmountAdapter.setNewData(bean.getConfList());
            }
        });
        // A failed amount load shows a toast, while a failed ad load shows nothing.
        utils.setOnErrorListen(() -> showToast("获取充值金额失败"));
        utils.getRechargePhoneOrderList();
    }

    private void getPhoneInfo(String phone) {
        GetPhoneInfoUtils utils = new GetPhoneInfoUtils(this);
        utils.setOnNetListen(object -> {
            PhoneInfoBean bean = (PhoneInfoBean) object;
            // A number changed while the request ran keeps its own answer.
            if (EmptyUtils.isNotEmpty(bean) && phone.equals(etPhone.getText().toString())) {
                // An area plus a space comes before the operator. For example, area "A" and
                // operator "B" give "A B"; an empty area gives "B" alone.
                tvCarrier.setText((TextUtils.isEmpty(bean.getArea()) ? "" : bean.getArea() + " ") + bean.getOperator());
            }
        });
        utils.getPhoneInfo(phone);
    }

    private void submitOrder() {
        String phone = etPhone.getText().toString();
        // This is the same 11-character rule as the lookup; the characters themselves are not
        // checked.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        if (mSelectedConf == null) {
            showToast("请选择充值金额");
            return;
        }
        // On success the progress is not hidden here, because the order goes straight on to
        // payOnline. Both failure paths below hide it.
        showNetProgress();
        SubmitRechargeOrderUtils utils = new SubmitRechargeOrderUtils(this);
        utils.setOnNetListen(object -> {
            SubmitOrderInfoBean bean = (SubmitOrderInfoBean) object;
            if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getSubmitRechargePhoneDto())) {
                SubmitOrderInfoBean.SubmitRechargePhoneDtoBean order = bean.getSubmitRechargePhoneDto();
                // The order needs a non-empty DTO; its apply id and type are what payment runs on.
                payOnline(order.getApplyId(), order.getApplyType());
            } else {
                hideNetProgress();
                showToast("下单失败");
            }
        });
        utils.setOnErrorListen(() -> {
            hideNetProgress();
            showToast("下单失败");
        });
        // The selected amount is sent by its conf id together with the typed number.
        utils.submitRechargeOrder(phone, mSelectedConf.getId());
    }

    @Override
    protected void paySuccess() {
        // This screen stays open under the success screen.
        startActivity(new Intent(context, RechargeSuccessActivity.class));
    }
}
