/*
 * Shows a payment-success screen whose title comes from the "changeTitle" extra, or the default
 * text when that extra is empty. It also shows up to two ad images taken from a banner request.
 * The ad list is stored in mAdList by the network callback and read by the click handler. Before
 * the response arrives, or when it holds no ads, taps on the images do nothing. The complete
 * button closes the screen. An ad opens the web view screen only when its link type is 1 and it
 * has a link parameter.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.utils.GlideUtils;

import java.util.List;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvDesc;
    private ImageView mIvAd1, mIvAd2;
    private TextView centerTitle;
    private GetBannerUtils mGetBannerUtils;
    /**
     * Stays null until the banner response delivers a non-empty list, and goToH5 checks for that.
     */
    private List<BannerBean.AdListBean> mAdList;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_recharge_success);
    }

    @Override
    public void initView() {
        mTvDesc = findViewById(R.id.tv_desc);
        mIvAd1 = findViewById(R.id.iv_ad_first);
        mIvAd2 = findViewById(R.id.iv_ad_second);
        centerTitle = findViewById(R.id.recharge_success_title);

        findViewById(R.id.tv_complete).setOnClickListener(this);

        mIvAd1.setOnClickListener(this);
        mIvAd2.setOnClickListener(this);

        mGetBannerUtils = new GetBannerUtils(this);
        // Each image is made visible only when its ad exists. A one-item list shows only the first
        // image and leaves the second unchanged.
        mGetBannerUtils.setOnNetListen(object -> {
            BannerBean bean = (BannerBean) object;
            if (EmptyUtils.isNotEmpty(bean)) {
                if (EmptyUtils.isNotEmpty(bean.getAdList())) {
                    mAdList = bean.getAdList();
                    if (mAdList.size() > 0) {
                        mIvAd1.setVisibility(View.VISIBLE);
                        GlideUtils.display(mIvAd1, mAdList.get(0).getImgUrl());
                    }

                    if (mAdList.size() > 1) {
                        mIvAd2.setVisibility(View.VISIBLE);
                        GlideUtils.display(mIvAd2, mAdList.get(1).getImgUrl());
                    }
                }
            }
        });

        // The request is started before the title is set. Its result only reaches the ad views
        // through the listener registered above.
        mGetBannerUtils.getAdList(14);
        String changeTitle = getIntent().getStringExtra("changeTitle");
        if (!TextUtils.isEmpty(changeTitle)) {
            centerTitle.setText(changeTitle);
        } else {
            centerTitle.setText("支付成功");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                finish();
                break;
            case R.id.iv_ad_first:
                goToH5(0);
                break;
            case R.id.iv_ad_second:
                goToH5(1);
                break;
        }
    }

    /**
     * index is checked against the list size. With one ad loaded, a tap on the second image (index
     * 1) fails the size check and nothing happens.
     */
    private void goToH5(int index) {
        if (EmptyUtils.isNotEmpty(mAdList)) {
            if (mAdList.size() > index) {
                BannerBean.AdListBean adListBean = mAdList.get(index);
                // Only link type 1 with a non-empty link parameter navigates. For any other ad the
                // tap does nothing.
                if (adListBean.getLinkType() == 1 && EmptyUtils.isNotEmpty(adListBean.getLinkParam())) {
                    Intent intent = new Intent(RechargeSuccessActivity.this, ThemeWebViewActivity.class);
                    intent.putExtra("WEB_VIEW_URL", adListBean.getLinkParam());
                    startActivity(intent);
                }
            }
        }
    }
}
