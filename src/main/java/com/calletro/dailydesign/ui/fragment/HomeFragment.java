/*
 * Builds the home screen from four parts: a top image carousel and a text marquee, both filled
 * from GetBannerUtils ad lists; a four-column grid of navigation entries; and a ViewPager of
 * ArticleItemFragment tabs with a MagicIndicator title strip. The navigation and tab lists arrive
 * as JSON strings in the arguments set by newInstantce, and initView parses them. initView also
 * wires the views and starts both ad requests. Click handlers open login, message, search, web
 * view or list screens depending on the session key and item data. onResume asks the server for
 * new-message flags and keeps a query timestamp in MMKV between calls.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.adapter.StudyAdapter;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.entity.MsgFlagRes;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.DailyPracticing;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.LoginActivity;
import com.calletro.dailydesign.ui.MessageActivity;
import com.calletro.dailydesign.ui.NaviListActivity;
import com.calletro.dailydesign.ui.OpenEyesActivity;
import com.calletro.dailydesign.ui.SearchActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.GlideImageLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.widget.DMarqueeView;
import com.calletro.dailydesign.widget.MPCommonNavigator;
import com.calletro.dailydesign.widget.MarqueeDataBean;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void initImmersionBar() {
    }

    ImageView messageIv;
    private ViewPager mViewPager;
    private Banner mBanner;
    private TextView searchTextView;
    private LinearLayout marqueeViewLayout;

    /**
     * Navigation entries parsed from the "naviconfig" argument. Stays null when that argument is
     * missing or empty, and is handed as-is to slimAdapter.updateData.
     */
    private List<DirTreeResBean.DirBean> dirBeanList = null;
    /**
     * Tab entries parsed from "hometabconfig". Each one becomes one ViewPager page and one title.
     */
    private List<DirTreeResBean.DirBean> homeTabList = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A non-empty session key is treated as logged in. Without one, the login screen opens
            // instead of messages.
            case R.id.fragment_home_message_iv:
                //未登录时跳转登录页
                if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                    ActivityUtils.startActivity(MessageActivity.class);
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }

                break;
            case R.id.homesearchbtn:
                ActivityUtils.startActivity(SearchActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到网页详情页
     *
     * @param title 标题
     * @param url   链接
     */
    final void toWebViewActivity(String title, String url) {
        // Uses the same "WEB_VIEW_TITLE" and "WEB_VIEW_URL" extra keys as the article click path
        // below. The marquee item click calls it.
        Intent intent = new Intent();
        intent.setClass(context, ThemeWebViewActivity.class);
        intent.putExtra("WEB_VIEW_TITLE", title);
        intent.putExtra("WEB_VIEW_URL", url);
        context.startActivity(intent);
    }

    private MagicIndicator magicIndicator;

    @Override
    public void initView() {
        mBanner = layoutView.findViewById(R.id.banner_home);
        searchTextView = layoutView.findViewById(R.id.homesearchbtn);
        searchTextView.setOnClickListener(this);
        marqueeViewLayout = layoutView.findViewById(R.id.marqueeViewLayout);

        magicIndicator = layoutView.findViewById(R.id.magic_indicator);
        mViewPager = layoutView.findViewById(R.id.view_pager);
        messageIv = layoutView.findViewById(R.id.fragment_home_message_iv);
        messageIv.setOnClickListener(this);
        rv = layoutView.findViewById(R.id.home_rv);
        // A zero change duration stops rebinding items from cross-fading.
        rv.getItemAnimator().setChangeDuration(0);

        GridLayoutManager gm = new GridLayoutManager(mActivity, 4);
        // Every position returns span 1, so each item of any registered type fills one of the four
        // columns.
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        rv.setLayoutManager(gm);
        // Must run before updateData further down, because slimAdapter is null until this creates
        // it and attaches it to rv.
        initSlimAdatper();

        // The keys match those written by newInstantce. An empty or missing string skips parsing
        // and leaves the list null.
        if (getArguments() != null) {
            String navi = getArguments().getString("naviconfig", "");
            if (!TextUtils.isEmpty(navi)) {
                dirBeanList = JSON.parseArray(navi, DirTreeResBean.DirBean.class);
            }
            String hometab = getArguments().getString("hometabconfig", "");
            if (!TextUtils.isEmpty(hometab)) {
                homeTabList = JSON.parseArray(hometab, DirTreeResBean.DirBean.class);
            }

        }

        // Clearing first keeps titles and fragments aligned one to one if initView runs again on
        // this instance.
        mTitleDataList.clear();
        fragmentList.clear();
        if(homeTabList!=null&&!homeTabList.isEmpty()){
            for (int i = 0;i<homeTabList.size();i++){
                DirTreeResBean.DirBean dirBean = homeTabList.get(i);
                // Index i of fragmentList and index i of mTitleDataList describe the same tab. The
                // navigator's getTitleText relies on that pairing.
                fragmentList.add(ArticleItemFragment.newInstance(dirBean.getId()));
                mTitleDataList.add(dirBean.getDisplayName());
            }
        }


        // The limit equals the tab count, so every tab page is kept once created. With no tabs it
        // is 0, which ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(mTitleDataList.size());
        studyAdapter = new StudyAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(studyAdapter);

        MPCommonNavigator commonNavigator = new MPCommonNavigator(mActivity,mTitleDataList ==null?0: mTitleDataList.size());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setPagerAdapterListener(new MPCommonNavigator.PagerAdapterListener() {
            @Override
            public String getTitleText(int index) {
                // The index comes from the navigator, whose count was taken from this same list.
                return mTitleDataList.get(index);
            }

            @Override
            public void onTitleClick(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes swipes on the ViewPager move the indicator, while onTitleClick above
        // handles the other direction.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        slimAdapter.updateData(dirBeanList);

        // Fills the text marquee from ad position 4. See getAdBanner.
        getAdBanner(4);

        initBanner();
    }

    private void initBanner() {
        // The height is a quarter of the window width, for example 1080 px wide gives 270 px. The
        // cast requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = (int) (PixelUtil.getWindowWidth() * 0.25);
        mBanner.setLayoutParams(params);
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());
        // Starts with no images. getLunboBanner later supplies the URLs through mBanner.update.
        List<String> list = new ArrayList<>();
        mBanner.setImages(list);
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

        //点击轮播图事件
        mBanner.setOnBannerListener(position -> {
            // position indexes mAdList, whose order matches the URL list passed to update. Before
            // any response mAdList is null and the click is ignored.
            if (EmptyUtils.isNotEmpty(mAdList)) {
                BannerBean.AdListBean adListBean = mAdList.get(position);
                ActivityOpenUtils.bannerJump(getActivity(), adListBean.getLinkParam());
            }
        });
        getLunboBanner();
    }

    private List<BannerBean.AdListBean> mAdList;

    /**
     * Requests the carousel ads for position 101. On a non-empty list it stores the list for click
     * handling and shows the banner with the image URLs in the same order. On a null or empty
     * response it hides the banner.
     */
    public void getLunboBanner() {
        GetBannerUtils utils = new GetBannerUtils(this);

        utils.setOnNetListen(o -> {
            BannerBean bean = ((BannerBean) o);
            if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getAdList())) {
                mAdList = bean.getAdList();

                List<String> URLList = new ArrayList<>();

                for (BannerBean.AdListBean adListBean : mAdList) {
                    URLList.add(adListBean.getImgUrl());
                }

                mBanner.update(URLList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });

        utils.getAdList(101);
    }

    private SlimAdapter slimAdapter;
    private RecyclerView rv;
    private List<Object> exceptArticleList = new ArrayList<>();
    private List<HomeArticleBean> articleList = new ArrayList<>();

    private void initSlimAdatper() {
        // Each register call binds one data class to a layout, and SlimAdapter picks the injector
        // by the runtime type of each item. Two ad types share the home_article_pangolin_ad_item
        // layout.
        slimAdapter = SlimAdapter.create() //
                .register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(final HomeArticleBean data, IViewInjector injector) {

                        injector.text(R.id.home_article_title_tv, data.getTitle());
                        injector.text(R.id.home_article_author_tv, data.getAuthorName());
                        injector.text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()));
                        injector.text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()));
                        injector.text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                        ImageView iv = (ImageView) injector.findViewById(R.id.home_article_iv);

                        GlideUtils.displayHasConers(iv, data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An isSelfDetail of 1 opens the in-app detail screen by id with
                                // item type 1. Any other value opens linkUrl in the web view under
                                // the fixed title "详情", and does nothing if linkUrl is empty.
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    HomeFragment.this.startActivity(intent);

                                } else {
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "详情");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        HomeFragment.this.startActivity(intent);
                                    }
                                }

                            }
                        });
                    }
                }).register(R.layout.home_article_navi_item_new, new SlimInjector<DirTreeResBean.DirBean>() {
                    @Override
                    public void onInject(final DirTreeResBean.DirBean data, IViewInjector injector) {
                        ImageView navi_iv = (ImageView) injector.findViewById(R.id.navi_iv);
                        TextView navi_tv = (TextView) injector.findViewById(R.id.navi_tv);
                        // A resId of 0 means there is no bundled icon, so the image loads from
                        // dtUrl instead.
                        if (data.getResId() != 0) {
                            navi_iv.setImageResource(data.getResId());
                        } else {
                            GlideUtils.display(navi_iv, data.getDtUrl());
                        }
                        navi_tv.setText(data.getDisplayName());

                        injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "每日一练" name check comes first, so it wins over any
                                // dirtreeType. After that, type 1 opens the list screen with this
                                // entry's id as the tag, 2 opens OpenEyesActivity and 3 opens the
                                // course list. Any other value does nothing.
                                if (!TextUtils.isEmpty(data.getDisplayName()) && TextUtils.equals("每日一练", data.getDisplayName())) {
                                    Intent intent = new Intent(getBaseActivity(), DailyPracticing.class);
                                    intent.putExtra("assignmentType",1);
                                    ActivityUtils.startActivity(intent);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 1) {
                                    Intent intent = new Intent(mActivity, NaviListActivity.class);
                                    intent.putExtra("tag", data.getId());
                                    intent.putExtra("title", data.getDisplayName());
                                    HomeFragment.this.startActivity(intent);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 2) {
                                    ActivityUtils.startActivity(OpenEyesActivity.class);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 3) {
                                    Intent intent = new Intent(mActivity, CourseListActivity.class);
                                    intent.putExtra("title", data.getDisplayName());
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });

                    }
                }).register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {
                    @Override
                    public void onInject(final String data, IViewInjector injector) {

                    }
                }).register(R.layout.home_article_line_item, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {

                    }
                }).register(R.layout.home_ad_item, new SlimInjector<BannerBean>() {
                    @Override
                    public void onInject(final BannerBean data, IViewInjector injector) {

                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(final TTNativeExpressAd ad, IViewInjector injector) {

                        // A null express view leaves the item's previous content in place.
                        // Otherwise the container is cleared, and the view is detached from any
                        // old parent before being added, because a View can have only one parent.
                        View expressAdView = ad.getExpressAdView();
                        if (expressAdView != null) {
                            final FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
                            //设置广告互动监听回调
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                                    //返回view的宽高 单位 dp

                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering starts after the listener is set, so the render callbacks
                            // reach it.
                            ad.render();
                        }


                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(final NativeExpressADView adView, IViewInjector injector) {

                        final FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        // Clearing happens before the null check, so a null adView leaves an empty
                        // container.
                        viewGroup.removeAllViews();
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            viewGroup.addView(adView);
                            adView.render();
                        }
                    }
                }) //
                // Attach to a RecyclerView
                .attachTo(rv);
    }

    private View mLlAd;

    /**
     * Packs both JSON strings into the arguments, and initView reads them back under the same
     * keys.
     */
    public static HomeFragment newInstantce(String navi, String hometab) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("naviconfig", navi);
        bundle.putString("hometabconfig", hometab);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Marquee ad entries. The marquee click indexes this list by position, and dataList is built
     * in the same order, so the indexes line up.
     */
    List<BannerBean.AdListBean> mTopAdList = new ArrayList<>();
    private int mTopAdPosition;

    public void getAdBanner(int AD_POSITION_ID) {
        GetBannerUtils utils = new GetBannerUtils(this);
        utils.setOnNetListen(o -> {
            BannerBean bean = ((BannerBean) o);
            if (EmptyUtils.isNotEmpty(bean) && EmptyUtils.isNotEmpty(bean.getAdList())) {
                // Replaced only on a non-empty response, so a later empty response hides the
                // marquee but keeps the old list.
                mTopAdList = bean.getAdList();
                List<MarqueeDataBean> dataList = new ArrayList<>();
                for (BannerBean.AdListBean adListBean : bean.getAdList()) {
                    MarqueeDataBean marqueeDataBean = new MarqueeDataBean();
                    marqueeDataBean.setTitle(adListBean.getTitle());
                    marqueeDataBean.setImgUrl(adListBean.getImgUrl());
                    dataList.add(marqueeDataBean);
                }
                // Looked up from layoutView on each response instead of being cached in a field.
                DMarqueeView marqueeView = (DMarqueeView) layoutView.findViewById(R.id.marqueeView);

                marqueeView.startWithList(dataList);
                marqueeView.setOnItemClickListener(new DMarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View textView) {
                        // The title falls back to "文章详情" when empty, and linkParam is opened as
                        // the page URL. Entries without a linkParam do nothing.
                        BannerBean.AdListBean adListBean = mTopAdList.get(position);
                        if (EmptyUtils.isNotEmpty(adListBean.getLinkParam())) {
                            String title = adListBean.getTitle();
                            if (TextUtils.isEmpty(title)) {
                                title = "文章详情";
                            }
                            if (!TextUtils.isEmpty(adListBean.getLinkParam())) {
                                toWebViewActivity(title, adListBean.getLinkParam());
                            }
                        }
                    }
                });
                marqueeViewLayout.setVisibility(View.VISIBLE);
            } else {
                marqueeViewLayout.setVisibility(View.GONE);
            }
        });

        utils.getAdList(AD_POSITION_ID);
    }

    boolean canLoadAd = false;
    /**
     * Kept parallel to mTitleDataList, and both are filled together in initView.
     */
    List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    private List<String> mTitleDataList = new ArrayList<>();
    StudyAdapter studyAdapter = null;


    @Override
    public void onResume() {
        super.onResume();
        // Only sessions with a stored key poll for new messages.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
            // The time is stored only after a successful response, and the value stored is the time
            // this request was sent. So each query starts from when the previous successful one
            // was sent. With nothing stored yet (0), the query starts from now.
            final long sentTime = System.currentTimeMillis();
            // The timestamp is kept under "message_query_time" across app launches.
            long queryTime = MMKVUtils.INSTANCE.getLong("message_query_time", 0L);
            if (queryTime == 0L) {
                queryTime = sentTime;
            }
            BaseCom.messageNewFlag(queryTime, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<MsgFlagRes>() {
                @Override
                public void onNext(MsgFlagRes msgFlagRes) {
                    super.onNext(msgFlagRes);
                    // For example, a first resume at time T1 queries from T1 and stores T1 on
                    // success. A later resume at T2 then queries from T1. If a request fails, the
                    // next one reuses the older stored time.
                    MMKVUtils.INSTANCE.putLong("message_query_time", sentTime);
                }
            });
        }
    }
}
