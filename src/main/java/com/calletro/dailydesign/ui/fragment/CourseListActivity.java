/*
 * Lists courses page by page below an ad banner, and may insert a feed ad into each page that
 * loads. initView reads the ad switch, requests the first page and then starts the banner.
 * queryArticle appends each non-empty page to allList and advances curPage, and fetchAd then may
 * insert one ad object into that page. allList holds course items and two kinds of ad views, and
 * the adapter picks a row layout by each element's class. Refresh is never enabled; load-more
 * turns on after a non-empty first page and off when a later page comes back empty.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.CourseListReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideImageLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CourseListActivity extends BaseActivity implements View.OnClickListener {


    private Banner mBanner;
    /**
     * Shown when the first request returns no courses and hidden once a page arrives.
     */
    private FrameLayout empty_view;

    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Holds CourseListItemBean, TTNativeExpressAd and NativeExpressADView elements side by side;
     * row order follows list order.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Page number sent with every request, the first one included; it goes up only after a
     * non-empty page.
     */
    private int curPage = 1;
    private ImageView backIv;
    private TextView centerTitle;
    private boolean isFirstLoadData = true;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        mBanner = (Banner) findViewById(R.id.banner_home);
        backIv = (ImageView) findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = (TextView) findViewById(R.id.center_title_tv);
        // The screen title comes from the caller's "title" extra.
        centerTitle.setText(getIntent().getStringExtra("title"));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        //去除局部刷新的动画效果实现静态刷新
        rv.getItemAnimator().setChangeDuration(0L);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Refresh stays off for the life of this screen; load-more is turned on in queryArticle
        // after a non-empty first page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            queryArticle(true);
        });//设置上拉加载更多
        // Reads the ad switch before the first request is sent, so canLoadAd is already set when
        // any page arrives.
        canLoadAdExcute();

        queryArticle(false);
        initBanner();
    }

    private void initBanner() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        // The height is a quarter of the window width, for example 270 px on a 1080 px wide
        // window; the cast needs a RelativeLayout parent.
        layoutParams.height = (int) (PixelUtil.getWindowWidth() * 0.25);
        mBanner.setLayoutParams(layoutParams);
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());

        mBanner.setImages(new ArrayList<>());
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        mBanner.setOnBannerListener(position -> {
            // mAdList stays null until a non-empty ad list arrives, so earlier clicks are ignored.
            if (EmptyUtils.isNotEmpty(mAdList)) {
                BannerBean.AdListBean bannerBean = mAdList.get(position);
                ActivityOpenUtils.bannerJump(CourseListActivity.this, bannerBean.getLinkParam());
            }
        });
        getLunboBanner();
    }

    private List<BannerBean.AdListBean> mAdList;

    /**
     * 请求轮播图数据
     */
    public void getLunboBanner() {
        GetBannerUtils getBannerUtils = new GetBannerUtils(this);
        // The banner shows one image per returned ad, or is hidden when the response or its list
        // is empty.
        getBannerUtils.setOnNetListen(object -> {
            BannerBean bannerBean = (BannerBean) object;
            if (EmptyUtils.isNotEmpty(bannerBean)
                    && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                List<String> bannerList = new ArrayList<>();
                for (BannerBean.AdListBean bean : mAdList) {
                    bannerList.add(bean.getImgUrl());
                }
                mBanner.update(bannerList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });
        getBannerUtils.getAdList(103);
    }


    private void initSlimAdatper() {
        // Three row types: courses, plus two ad classes that share one layout and differ only in
        // how their view is attached and rendered.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.courselist_item,
                        new SlimInjector<CourseListReturn.CourseListItemBean>() {
                            @Override
                            public void onInject(CourseListReturn.CourseListItemBean data, IViewInjector injector) {

                                injector.text(R.id.home_article_title_tv1, data.getName());
                                // The actual price is the main figure; the list price is shown
                                // separately with an "原价" prefix.
                                injector.text(R.id.book_price_tv, String.valueOf(data.getActPrice()));
                                injector.text(R.id.book_tip_tv, " ￥");
                                injector.text(R.id.book_origin_price_tv, "原价 ¥" + data.getPrice());
                                GlideUtils.displayHasConers((ImageView) (injector.findViewById(R.id.home_article_iv)), data.getCoverUrl(),6);
                                injector.clicked(R.id.home_article_root_layout,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                Intent intent = new Intent(CourseListActivity.this,
                                                        DetailWebViewActivity.class);
                                                intent.putExtra("ITEM_ID", data.getId());
                                                // The detail screen gets the course id, type code 4
                                                // and the course name as its title.
                                                intent.putExtra("ITEM_TYPE", 4);
                                                intent.putExtra("WEB_VIEW_TITLE", data.getName());
                                                ActivityUtils.startActivity(intent);
                                            }
                                        });

                            }
                        })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            // A view can have only one parent, and Android throws if a view that
                            // already has one is added. So the row's container is emptied, and so
                            // is the ad's previous container when the row is bound again.
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
                            // The listener is set before render so that onRenderSuccess can resize
                            // the container.
                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {

                                }

                                @Override
                                public void onAdShow(View view, int type) {

                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        // The container is fixed at 142 dp after rendering,
                                        // whatever width and height the ad reports.
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // The container is cleared on every bind, so a row whose ad is null shows
                        // nothing. Only the ad itself is detached from its old parent before it is
                        // added here.
                        viewGroup.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            viewGroup.addView(data);
                            data.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    private void queryArticle(boolean loadMOre) {
        // First loads and load-more both send curPage, a page size of 10 and the session key;
        // loadMOre only changes how the answer is handled.
        BaseCom.courseList(curPage, 10,SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<CourseListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error only stops the load-more spinner; curPage is unchanged, so the next
                // pull asks for the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(CourseListReturn clr) {
                super.onNext(clr);
                Logger.v("call_http_success:" + new Gson().toJson(clr));
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // An empty later page turns load-more off, so no further pages are requested.
                    if (clr != null && !clr.getData().getCourses().isEmpty()) {
                        curPage++;
                        allList.addAll(clr.getData().getCourses());
                        slimAdapter.updateData(allList);
                        // The size of the new page is passed so the ad lands inside that page.
                        fetchAd(clr.getData().getCourses().size());
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    if (clr != null && !clr.getData().getCourses().isEmpty()) {
                        curPage++;
                        allList.addAll(clr.getData().getCourses());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(clr.getData().getCourses().size());
                    } else {
                        // An empty first page shows the empty view and leaves load-more off.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd adView) {
                //在新加载的一页中第4条的位置插入广告
                int adPosition = allList.size() + 3 - curSize;
                // Pages of 3 items or fewer get no ad. An adPosition equal to the list size would
                // only append, so the ad must land before the end.
                if (curSize > 3 && adPosition < allList.size()) {
                    allList.add(adPosition, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    private void getQQFeedAd(int curSize) {

        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // Same placement rule as the other ad type: the fourth item of the page just
                // loaded, and only when that page has more than 3 items.
                int adPosition = allList.size() + 3 - curSize;
                if (curSize > 3 && adPosition < allList.size()) {
                    allList.add(adPosition, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Stays false until canLoadAdExcute reads the stored setting.
     */
    boolean canLoadAd = false;

    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        // The counter is stored in MMKV, so the choice of provider keeps alternating across
        // launches. A count of 0 loads the Pangolin ad and stores 1, and the next page then loads
        // the QQ ad.
        int fetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        ++fetchCount;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", fetchCount);
    }

    private void canLoadAdExcute() {
        // When no setting has been stored, ads are allowed.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }
}
