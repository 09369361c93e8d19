/*
 * Video dubbing purchase screen. It fetches the video recharge options with the user's session key
 * and shows them in a two-column grid. Tapping an option opens the detail screen with that option
 * attached. It also loads a native express banner ad into bannerLayout. The loaded ad is kept in
 * mTTAd so onDestroy can release it, and is cleared when loading fails. The screen closes on the
 * back icon or when a PayVideoSuccessEvent arrives, and the customer icon opens the customer
 * dialog.
 */
package com.calletro.dailydesign.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.widget.RecyclerViewInScrollView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.adapter.SoundTrackAdapter;
import com.calletro.dailydesign.entity.VideoRechargeConfig;
import com.calletro.dailydesign.entity.event.PayVideoSuccessEvent;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.widget.SpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 视频配音界面
 */
public class SoundTrackActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener {

    private FrameLayout bannerLayout;
    private RecyclerViewInScrollView mRvCharge;
    private ImageView mIvCustomer;
    private TextView mTvRecommend;

    private SoundTrackAdapter mSoundTrackAdapter;
    /**
     * Set when the banner ad loads and reset to null on a load error. onDestroy only destroys it
     * when it is non-null.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Static entry point so callers only need an Activity to open this screen.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SoundTrackActivity.class));
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_soundtrack_layout);
    }

    @Override
    public void initView() {
        registerEvent();

        bannerLayout = findViewById(R.id.banner_layout);
        mRvCharge = findViewById(R.id.rv_charge);
        mIvCustomer = findViewById(R.id.iv_customer);
        mTvRecommend = findViewById(R.id.tv_recommend);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mRvCharge.setLayoutManager(new GridLayoutManager(context, 2));
        // Adds 12 dp spacing to the 2-column grid. The span count here must match the
        // GridLayoutManager above.
        mRvCharge.addItemDecoration(new SpaceItemDecoration(2, SizeUtils.dp2px(12), true));
        mSoundTrackAdapter = new SoundTrackAdapter();
        // Binds the adapter to the RecyclerView, which also sets it as the view's adapter.
        mSoundTrackAdapter.bindToRecyclerView(mRvCharge);
        mSoundTrackAdapter.setOnItemClickListener(this);


        getVideoRechargeConfig();

        loadPangolinBanner();
    }

    @Override
    public void initListener() {
        mIvCustomer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_customer) {
            showCustomerDialog();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read from mSoundTrackAdapter by position and passed under the
        // "VideoRechargeConfig" key for SoundTrackDetailActivity.
        if (adapter instanceof SoundTrackAdapter) {
            VideoRechargeConfig videoRechargeConfig = mSoundTrackAdapter.getItem(position);
            Intent intent = new Intent(SoundTrackActivity.this, SoundTrackDetailActivity.class);
            intent.putExtra("VideoRechargeConfig", videoRechargeConfig);
            startActivity(intent);
        }
    }

    /**
     * Opens the web view only for a non-empty link. An empty or null link does nothing.
     */
    private void goToH5(String linkParam) {
        if (EmptyUtils.isNotEmpty(linkParam)) {
            Intent intent = new Intent(SoundTrackActivity.this, ThemeWebViewActivity.class);
            intent.putExtra("WEB_VIEW_URL", linkParam);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from destroying the ad is caught and ignored, so it cannot escape
        // onDestroy.
        try {
            if (mTTAd != null) {
                mTTAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    private void getVideoRechargeConfig() {
        // Only a non-empty list replaces the grid data. A null or empty list, completion and
        // errors all leave the grid as it is.
        BaseCom.getVideoRechargeConfig(SharedPreferenceUtil.getUserSessionKey(),
                new Subscriber<List<VideoRechargeConfig>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<VideoRechargeConfig> videoRechargeConfigList) {
                        if (videoRechargeConfigList != null && !videoRechargeConfigList.isEmpty()) {
                            mSoundTrackAdapter.setNewData(videoRechargeConfigList);
                        }
                    }
                });
    }

    /**
     * Runs on the main thread. A successful video payment closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPaySuccess(PayVideoSuccessEvent event) {
        finish();
    }

    // pangolin展示
    public void loadPangolinBanner() {
        // On error, the container is emptied, hidden and mTTAd cleared, so onDestroy has nothing
        // to release. On load, the container is shown and the ad kept for later destroy. Render
        // success needs no extra work here.
        AdManger.getInstance().loadAdBanner(1, bannerLayout, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.GONE);
                mTTAd = null;
            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                bannerLayout.setVisibility(View.VISIBLE);
                mTTAd = ad;
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });


    }
}
