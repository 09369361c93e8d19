/*
 * Shows one tagged list of articles in a RecyclerView, paged from BaseCom.articleQuery. Ad views
 * are mixed into the same List<Object>, and SlimAdapter picks each row's layout from the class of
 * its element. The first page is fetched once: from initView when requestNow is set, or else the
 * first time setUserVisibleHint reports the page visible, and both paths clear isFirstLoadData.
 * Each non-empty page calls fetchAd, which alternates between two ad loaders through a counter
 * stored in MMKV and splices the loaded ad into allList when it arrives. Refresh and load-more
 * stay disabled until the first answer comes back.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseFragment;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.DetailWebViewActivity;
import com.calletro.dailydesign.ui.NaviListActivity;
import com.calletro.dailydesign.ui.OpenEyesActivity;
import com.calletro.dailydesign.ui.ThemeWebViewActivity;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 文章items
 */
public class ArticleItemFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Backing list for the adapter, holding article pages plus ad views inserted later. The
     * adapter keeps this same instance, so changes show after updateData or notifyDataSetChanged.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    private RecyclerView rv;
    private FrameLayout empty_view;
    private SlimAdapter slimAdapter;
    /**
     * Article category sent to articleQuery; 4 is the fallback when the arguments carry no "tag".
     */
    private int tag = 4;
    /**
     * Next page for load-more. It is set to 2 after a page 1 answer and incremented after each
     * non-empty load-more page, so it only advances when data arrives.
     */
    private int curPage = 1;

    /**
     * When true, initView starts the first query itself instead of waiting for a visibility
     * callback.
     */
    private boolean requestNow = false;

    /**
     * Stores only "tag", so requestNow stays false and loading waits until the page becomes
     * visible.
     */
    public static ArticleItemFragment newInstance(int tag) {
        ArticleItemFragment articleItemFragment = new ArticleItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        articleItemFragment.setArguments(bundle);
        return articleItemFragment;
    }

    /**
     * Also stores requestNow, letting a page that is on screen from the start load without a
     * visibility callback.
     */
    public static ArticleItemFragment newInstance(int tag, boolean requestNow) {
        ArticleItemFragment articleItemFragment = new ArticleItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putBoolean("requestNow", requestNow);
        articleItemFragment.setArguments(bundle);
        return articleItemFragment;
    }

    @Override
    public void initView() {
        // Both factories set arguments; a missing key falls back to 4 for tag and false for
        // requestNow.
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
        requestNow = getArguments().containsKey("requestNow") ? getArguments().getBoolean("requestNow") : false;
        mRefreshLayout = layoutView.findViewById(R.id.refreshLayout);
        empty_view = layoutView.findViewById(R.id.empty_view);
        rv = layoutView.findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // A zero change duration keeps rows from animating when notifyDataSetChanged runs after an
        // ad is spliced in.
        rv.getItemAnimator().setChangeDuration(0);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Both refresh and load-more start disabled. queryArticle enables refresh after any
        // answer, and enables load-more only after a non-empty first page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryArticle(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh asks for page 1 again; allList and curPage are replaced when that page
                // arrives, so a failed or empty refresh leaves load-more where it was.
                queryArticle(false);
            }
        });
        // Reads the ad switch before any query can reach fetchAd.
        canLoadAdExcute();
        // The first query runs once, here or in setUserVisibleHint, whichever comes first.
        if (requestNow && isFirstLoadData) {
            isFirstLoadData = false;
            queryArticle(false);
        }
    }

    private void initSlimAdatper() {
        // Each register call binds a layout to a data class, and the adapter picks the injector
        // from the runtime type of each element in allList.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(HomeArticleBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv, data.getTitle())
                                .text(R.id.home_article_author_tv, data.getAuthorName())
                                .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()))
                                .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()))
                                .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An isSelfDetail of 1 opens the in-app detail page by id with
                                // ITEM_TYPE 1. Otherwise a non-empty linkUrl opens the web view,
                                // and with neither the tap does nothing.
                                if (data.getIsSelfDetail() == 1) {
                                    //文章详情
                                    Intent intent = new Intent(mActivity, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    startActivity(intent);
                                } else if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                    Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                    intent.putExtra("WEB_VIEW_TITLE", "详情");
                                    intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                    startActivity(intent);
                                }

                            }
                        });
                    }
                })
                .register(R.layout.home_article_navi_item_new, new SlimInjector<DirTreeResBean.DirBean>() {
                    @Override
                    public void onInject(DirTreeResBean.DirBean data, IViewInjector injector) {
                        ImageView navi_iv = (ImageView) injector.findViewById(R.id.navi_iv);
                        TextView navi_tv = (TextView) injector.findViewById(R.id.navi_tv);
                        navi_tv.setText(data.getDisplayName());
                        GlideUtils.display(navi_iv, data.getDtUrl());

                        injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dirtreeType is text parsed with Integer.valueOf, so it must hold
                                // digits. A value of 1 opens the navigation list with the entry's
                                // id, 2 opens OpenEyesActivity and 3 opens the course list; any
                                // other value is ignored.
                                if (!TextUtils.isEmpty(data.getDirtreeType()) && (Integer.valueOf(data.getDirtreeType())) == 1) {
                                    //入口
                                    Intent intent = new Intent(mActivity, NaviListActivity.class);
                                    intent.putExtra("tag", data.getId());
                                    intent.putExtra("title", data.getDisplayName());
                                    startActivity(intent);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType())==2){
                                    ActivityUtils.startActivity(OpenEyesActivity.class);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType())==3){
                                    Intent intent = new Intent(mActivity, CourseListActivity.class);
                                    intent.putExtra("title", data.getDisplayName());
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });
                    }
                }).register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {
                    // The tip and line rows show fixed layouts, so their injectors bind nothing.
                    @Override
                    public void onInject(String data, IViewInjector injector) {


                    }
                }).register(R.layout.home_article_line_item, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {


                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {

                        // The express ad owns its view, so a recycled row may be given a view that
                        // is still attached to another row.
                        final View adView = data.getExpressAdView();
                        if (adView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A view can have only one parent, and addView throws
                            // IllegalStateException otherwise, so the old parent is emptied first.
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
                                public void onRenderFail(View view, String msg, int code) {


                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {

                                    // After rendering, the container height is set to 142dp
                                    // whatever size the ad reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功" + " + width is : " + width + " height  is: " + height);

                                }
                            });

                            // render is called after the listener is set, so the render callbacks
                            // reach it.
                            data.render();
                        }

                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {

                        // The same row layout is used for the second ad type. Here only the ad
                        // view is detached from its old parent, and a null entry leaves the
                        // container empty.
                        FrameLayout home_article_ad_layout = injector.findViewById(R.id.home_article_ad_layout);
                        home_article_ad_layout.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            home_article_ad_layout.addView(data);
                            data.render();
                        }


                    }
                })
                .attachTo(rv);

    }

    /**
     * loadMOre only decides whether the empty view and the load-more switch are touched. A
     * load-more page (curPage) is appended to allList; page 1 (first load or refresh) replaces it.
     */
    private void queryArticle(final boolean loadMOre) {
        // Load-more asks for curPage and every other call asks for page 1. Example: after a first
        // page and one successful load-more, curPage is 3, so the next load-more requests page 3
        // while a refresh requests page 1.
        BaseCom.articleQuery(tag, loadMOre ? curPage : 1, new AppointSubscriber<List<HomeArticleBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();


            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // An error closes both spinners and enables pull-to-refresh as a way to retry;
                // allList and curPage stay as they were.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setEnableRefresh(true);


            }

            @Override
            public void onNext(List<HomeArticleBean> articles) {
                super.onNext(articles);
                Logger.v("call_http_success:" + new Gson().toJson(articles));
                // Any answer, even an empty one, enables refresh and stops its spinner.
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.finishRefresh();
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // An empty load-more page leaves curPage unchanged, so the next load-more asks
                    // for the same page again.
                    if (articles != null && !articles.isEmpty()) {
                        curPage++;
                        allList.addAll(articles);
                        slimAdapter.updateData(allList);

                        // The size of the new page is passed so the ad lands inside that page.
                        fetchAd(articles.size());

                    }
                } else {
                    if (articles != null && !articles.isEmpty()) {
                        // Page 1 is shown, so page 2 comes next however often page 1 was asked for.
                        curPage = 2;
                        allList.clear();
                        allList.addAll(articles);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);


                        fetchAd(articles.size());

                    } else {
                        // An empty first page shows the empty view but leaves allList, curPage and
                        // load-more as they were.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_study_item_layout;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Loads one TTNativeExpressAd and inserts it into the most recently added page.
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("945562243", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttBannerAd) {

                // The position comes from allList's size when the ad arrives. Example: a 10-item
                // page 1 gives 10 + 3 - 10 = 3, the fourth row; with 30 items after a 10-item
                // load-more it gives 23, the fourth row of that page. Pages of 3 or fewer get no
                // ad.
                int position = (allList.size() + 3) - curSize;
                if (curSize > 3) {
                    if (position < allList.size()) {
                        allList.add(position, ttBannerAd);
                        slimAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }


    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(getBaseActivity(), new AdManger.LoadQQNativeExpressAdListener() {

            @Override
            public void onError() {
                Log.e("getQQFeedAd", "onError");
            }

            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                Log.e("getQQFeedAd", "onExpressAdLoad");

                // Same placement rule as getFeedAd, applied to a NativeExpressADView.
                int position = (allList.size() + 3) - curSize;
                if (curSize > 3) {
                    if (position < allList.size()) {
                        allList.add(position, adView);
                        slimAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onExpressRenderSuccess() {
                Log.e("getQQFeedAd", "onExpressRenderSuccess");
            }
        });
    }


    private void fetchAd(int curSize) {
        // With the switch off, nothing is requested and the counter does not advance.
        if (!canLoadAd) {
            return;
        }
        // The counter is kept in MMKV under one key, so even counts load a TTNativeExpressAd and
        // odd counts a NativeExpressADView. Example: a stored 4 calls getFeedAd and saves 5, so
        // the next page takes the other loader.
        int ad_fetch_count = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (ad_fetch_count % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        ad_fetch_count += 1;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", ad_fetch_count);

    }

    /**
     * Set by canLoadAdExcute; it is false until initView runs, so fetchAd does nothing before
     * then.
     */
    boolean canLoadAd = false;

    private void canLoadAdExcute() {
        // A missing config value counts as enabled.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    /**
     * Shared by initView and setUserVisibleHint so that only one of them starts the first query.
     */
    private boolean isFirstLoadData = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("tag", "name is: " + getClass().getSimpleName() + " and isVisibleToUser iis: " + isVisibleToUser);
        // Lazy first load: the first query runs once, the first time the page becomes visible
        // (unless initView already ran it for requestNow). Later visibility changes do nothing.
        if (isFirstLoadData) {
            if (!isVisibleToUser) {
                //对用户不可见
                return;
            }
            //当前的页面第一次可见的时候，进行加载

            isFirstLoadData = false;
            // tag is read again so this query does not depend on initView having read the
            // arguments first.
            tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 4;
            queryArticle(false);
        }
    }
}
