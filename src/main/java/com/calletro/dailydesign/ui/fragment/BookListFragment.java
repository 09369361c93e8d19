/*
 * Shows a book page: a banner carousel on top and, under it, a three-column grid that mixes
 * category headers, book covers and article rows, all held in the one list allList. initView
 * builds the grid and adapter, then starts two separate requests: loadData for the content and
 * initBanner for the carousel. loadData rebuilds allList from the category reply and only then
 * calls queryArticle, which appends one page of articles. Pull-to-refresh is locked until that
 * chain ends in success or error. The banner keeps its own mAdList, which its click listener reads
 * by position.
 */
package com.calletro.dailydesign.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BannerBean;
import com.calletro.dailydesign.entity.BookListResp;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.GetBannerUtils;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.BookDetailActivity;
import com.calletro.dailydesign.ui.BookListActivity;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.SearchActivity;
import com.calletro.dailydesign.ui.ShudanListActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.utils.ActivityOpenUtils;
import com.calletro.dailydesign.utils.GlideImageLoader;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 *书单fragment
 */
public class BookListFragment extends BaseFragment {

    private TextView searchBtn;
    private Banner mBanner;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Holds Strings (section headers), BooksInfo and HomeArticleBean items in display order; the
     * adapter, the span lookup and the article injector all read this same list, so its order
     * decides both layout and row colours.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Page number sent to articleQuery; no method here changes it, so every load asks for page 1.
     */
    private int curPage = 1;
    private FrameLayout empty_view;


    @Override
    public void initView() {
        // Order matters: views are found first, then the grid and adapter are set up, and only
        // then do loadData and initBanner start requests whose callbacks touch those views.
        mBanner = layoutView.findViewById(R.id.banner_home);
        searchBtn = layoutView.findViewById(R.id.homesearchbtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(SearchActivity.class);
            }
        });
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        // Span lookup example: a header String like "热门图书" takes all 3 spans, each BooksInfo takes
        // 1 so three covers share a row, and anything else, such as articles or ads, falls to the
        // last branch and takes the full width.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes allList directly, which holds only because the adapter is always given
                // this same list through updateData.
                Object o = allList.get(position);
                if (o instanceof String) {
                    return 3;
                } else if (o instanceof BookListResp.BooksInfo){
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        rv.setLayoutManager(manager);
        // A zero change duration means items that change are redrawn straight away, without the
        // default cross-fade.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off until the first request finishes (the categories failing, or
        // the articles after them), so a second loadData cannot start while the first is in flight.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reruns the whole chain: categories first, then articles, replacing the
                // current content.
                loadData();
            }
        });
        initSlimAdatper();
        // The adapter gets the list while it is still empty, so the grid starts blank until onNext
        // in loadData fills it.
        slimAdapter.updateData(allList);
        loadData();
        initBanner();
    }


    private void initBanner() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        // Banner height is a quarter of the window width, for example 1080 px wide gives 270 px;
        // the cast needs the banner's parent to be a RelativeLayout.
        params.height = (int) (PixelUtil.getWindowWidth() * 1.0 / 4);
        mBanner.setLayoutParams(params);
        //设置图片加载器
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());

        // The banner starts with no images; getLunboBanner supplies them later through update.
        List<Object> list = new ArrayList<>();
        //设置图片集合
        mBanner.setImages(list);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

        mBanner.setOnBannerListener(position -> {
            // Clicks do nothing until the banner request has filled mAdList; the position maps
            // straight to mAdList because the image list was built in the same order.
            if (EmptyUtils.isNotEmpty(mAdList)) {
                BannerBean.AdListBean adBanner = mAdList.get(position);
                ActivityOpenUtils.bannerJump(getActivity(), adBanner.getLinkParam());
            }
        });
        getLunboBanner();
    }

    /**
     * Written by the banner request callback and read by the banner click listener.
     */
    private List<BannerBean.AdListBean> mAdList;

    /**
     * 获取轮播图
     */
    public void getLunboBanner() {

        GetBannerUtils getBannerUtils = new GetBannerUtils(this);
        // The listener is set before getAdList is called so the reply cannot arrive unhandled.
        getBannerUtils.setOnNetListen(data -> {
            BannerBean bannerBean = (BannerBean) data;
            // A null reply or an empty ad list hides the banner instead of leaving an empty strip.
            if (EmptyUtils.isNotEmpty(bannerBean) && EmptyUtils.isNotEmpty(bannerBean.getAdList())) {
                mAdList = bannerBean.getAdList();
                List<String> imageList = new ArrayList<>();
                // One image URL per ad, in list order, so banner slot i shows mAdList.get(i).
                for (BannerBean.AdListBean adbanner : mAdList) {
                    imageList.add(adbanner.getImgUrl());
                }
                mBanner.update(imageList);
                mBanner.setVisibility(View.VISIBLE);
            } else {
                mBanner.setVisibility(View.GONE);
            }
        });
        getBannerUtils.getAdList(106);
    }

    private void initSlimAdatper() {
        // SlimAdapter picks the layout and injector for each item by its class, so the kinds of
        // object put in allList decide which of these registrations are used.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_book_item, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getBaseActivity(), ShudanListActivity.class);
                                intent.putExtra("title", "我的书单");
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_book_category_item, new SlimInjector<BookListResp.BooksInfo>() {
                    @Override
                    public void onInject(BookListResp.BooksInfo data, IViewInjector injector) {
                        ImageView home_article_iv = (ImageView) injector.findViewById(R.id.home_article_iv);
                        // The cover is drawn with corner value 6, and a tap opens the book detail
                        // by its id under the "bookid" key.
                        GlideUtils.displayHasConers(home_article_iv, data.getCover(), 6);
                        injector.text(R.id.home_article_title_tv, data.getName());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mActivity, BookDetailActivity.class);
                                intent.putExtra("bookid",data.getId());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.home_book_category_tips, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // A header shows the category or section name on the left and a "查看更多"
                        // link on the right.
                        injector.text(R.id.home_book_tips_left_tv, data);
                        injector.text(R.id.home_book_tips_right_tv, "查看更多");
                        injector.visible(R.id.home_book_tips_right_tv);
                        injector.clicked(R.id.home_book_tips_right_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "我的书单" is the header that loadData always appends last; it opens
                                // the user's list screen instead of the book list.
                                if (TextUtils.equals(data,"我的书单")) {
                                    Intent intent = new Intent(getBaseActivity(), ShudanListActivity.class);
                                    intent.putExtra("title", "我的书单");
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getBaseActivity(), BookListActivity.class);
                                    // Type defaults to 0; only "热门图书" sets 1. "新书推荐" keeps 0 but
                                    // adds a title, and any other category name opens with type 0
                                    // and no title.
                                    int type = 0;
                                    if (TextUtils.equals("热门图书", data)){
                                        type = 1;
                                        intent.putExtra("title", "热门图书");
                                    } else if (TextUtils.equals("新书推荐", data)){
                                        intent.putExtra("title", "新书推荐");
                                    }
                                    intent.putExtra("type", type);
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });
                    }
                })
                .register(R.layout.home_book_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(HomeArticleBean data, IViewInjector injector) {
                        // indexOf gives the article's absolute place in allList, counting headers
                        // and books, and its parity picks the background: an article at index 7
                        // gets the blue shape, one at index 8 gets shudan_bg. indexOf goes by
                        // equals, so an item equal to an earlier one takes that earlier index.
                        int index = allList.indexOf(data);
                        if (index >= 0 && index < allList.size()) {
                            if (index % 2 == 0) {
                                injector.findViewById(R.id.home_article_root_layout).setBackgroundResource(R.drawable.shudan_bg);
                            } else {
                                injector.findViewById(R.id.home_article_root_layout).setBackgroundResource(R.drawable.shudan_blue_shape);
                            }
                        }

                        injector.text(R.id.book_name_tv, data.getTitle());
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An isSelfDetail of 1 opens the in-app detail page by id with
                                // item type 1; otherwise the link URL opens in a web view, and a
                                // tap on an article with an empty link does nothing.
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    startActivity(intent);
                                } else {
                                    if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                        Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                        intent.putExtra("WEB_VIEW_TITLE", "详情");
                                        intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // A View can have only one parent, so the ad view is detached from any
                        // earlier container before it is added here; removeAllViews on that parent
                        // clears every child of the old container, not just the ad.
                        View adView = data.getExpressAdView();
                        if (adView != null) {
                            FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(adView);

                            data.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                }

                                @Override
                                public void onAdShow(View view, int type) {

                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // After rendering, the container height is set to 142 dp no
                                    // matter what width and height the ad reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {

                                }
                            });

                            // render is called after the listener is attached so onRenderSuccess
                            // is not missed.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        // The container is cleared first, so a recycled cell bound to a null ad
                        // shows nothing instead of a leftover ad.
                        FrameLayout express_container = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        express_container.removeAllViews();
                        if (data == null) {
                            return;
                        }
                        // Detached from any earlier parent for the same reason as above, then
                        // added and rendered.
                        if (data.getParent() != null) {
                            ((ViewGroup) data.getParent()).removeView(data);
                        }
                        express_container.addView(data);
                        data.render();
                    }
                })
                .attachTo(rv);
    }

    //加载数据
    private void loadData() {
        //获取分类
        BaseCom.bookList(SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<BookListResp>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // As for the articles: the spinner stops and a pull can try again.
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(BookListResp data) {
                super.onNext(data);
                Logger.v("call_http_success:" + new Gson().toJson(data));
                allList.clear();
                // Assumes the reply's data and each category's book list are non-null; a null
                // there would throw before the list is shown.
                List<BookListResp.BookBean> books = data.getData().getBooks();
                if (null != books && !books.isEmpty()) {
                    for (int i = 0; i < books.size(); i++) {
                        BookListResp.BookBean booksInfo = books.get(i);
                        // Each category adds its name as a header and then its books, so two
                        // categories with 3 and 2 books give 1+3+1+2 = 7 entries, and the closing
                        // "我的书单" makes 8.
                        allList.add(booksInfo.getBookTypeName());
                        for (int j = 0; j < booksInfo.getBookInfos().size(); j++) {
                            allList.add(booksInfo.getBookInfos().get(j));
                        }
                    }
                }
                // Appended even when no categories arrive, so this header is always present.
                allList.add("我的书单");
                slimAdapter.updateData(allList);
                // Articles are requested only after the categories succeed, so they land after the
                // "我的书单" header; if the categories fail, no article request is made.
                queryArticle();
            }
        });
    }

    /**
     * 获取文章列表
     */
    private void queryArticle() {
        // Asks for page curPage with the fixed argument 33.
        BaseCom.articleQuery(33,curPage, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the refresh spinner stops and pulling is unlocked again, while the
                // categories already shown stay in place.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onNext(List<HomeArticleBean> data) {
                super.onNext(data);
                Logger.v("call_http_success:" + new Gson().toJson(data));
                // Refresh is unlocked before the data check, so an empty article page still ends
                // the loading state.
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.finishRefresh();
                if (null != data && !data.isEmpty()) {
                    // Articles are added after everything else, and the adapter is updated only if
                    // at least one arrived.
                    allList.addAll(data);
                    slimAdapter.updateData(allList);
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_book_layout;
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initImmersionBar() {
    }

}
