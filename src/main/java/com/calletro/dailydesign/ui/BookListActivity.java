/*
 * Shows a paged list of books for the category given by the intent's "type" extra and mixes feed
 * ads in among the rows. initView sets up the views and the adapter, reads the ad flag, then calls
 * loadData for page 1. Each non-empty page is appended to allList and triggers fetchAd. fetchAd
 * alternates between the Pangolin and QQ ad loaders, and each loader inserts its ad back into the
 * same allList. allList is the single backing list the adapter renders, and the adapter chooses a
 * row layout by the class of each element.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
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
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.BookListResp;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class BookListActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Holds BooksInfo rows, TTNativeExpressAd rows and NativeExpressADView rows together; an
     * element of any other class would have no registered injector.
     */
    private List<Object> allList = new ArrayList<>();
    private SlimAdapter slimAdapter;
    private ImageView backIv;
    private FrameLayout empty_view;
    private TextView centerTitle;
    /**
     * Category id sent to BookListActivity's request on every page; 0 when the intent has no
     * "type" extra.
     */
    private int type = 0;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Next page to request; it advances only after a page that contains books, so a failed or
     * empty request retries the same page.
     */
    private int curPage = 1;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText(getIntent().getStringExtra("title"));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A change duration of 0 stops rows from cross-fading when notifyDataSetChanged redraws
        // them after an ad insert.
        rv.getItemAnimator().setChangeDuration(0);

        // Pull-to-refresh is never enabled, so the list only grows; load-more stays off until the
        // first page arrives with books.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // The adapter is given the same allList instance that later appends and ad inserts modify.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // Must run before loadData, because fetchAd reads canLoadAd when a page arrives.
        canLoadAdExcute();
        loadData(false);
    }

    private void initSlimAdatper() {
        // Each register call binds one element class to a layout; both ad classes share
        // home_article_pangolin_ad_item but use separate injectors.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.boollist_item, new SlimInjector<BookListResp.BooksInfo>() {

                    @Override
                    public void onInject(BookListResp.BooksInfo data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName())
                                .text(R.id.book_author_tv, data.getAuthorName())
                                .text(R.id.book_tip_tv, " ￥" + data.getPrice());
                        // Loads the cover with a corner radius of 6.
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        //触发跳转详情
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
                                // Only the book id is passed; BookDetailActivity is left to load
                                // the rest.
                                intent.putExtra("bookid", data.getId());
                                ActivityUtils.startActivity(intent);
                            }
                        });
                        // A null or empty publisher is shown as "暂无".
                        injector.text(R.id.chubanshe_tv,
                                !TextUtils.isEmpty(data.publisher) ? data.publisher : "暂无"
                        );
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        View csjView = data.getExpressAdView();
                        if (csjView != null) {
                            final FrameLayout viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            // A view can have only one parent, so when a recycled row rebinds, the
                            // ad view is first detached from its previous container. This branch
                            // clears that whole container; the QQ branch removes only the ad view.
                            viewGroup.removeAllViews();
                            if (csjView.getParent() != null) {
                                ((ViewGroup) csjView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(csjView);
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
                                    // The container is set to a fixed 142dp whatever width and
                                    // height the SDK reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering is started after the listener is set, so onRenderSuccess
                            // can resize the container.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        ViewGroup viewGroup = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            viewGroup.addView(data);
                            data.render();// 调用 render 方法后才会开始加载视频
                        }
                    }
                })
                .attachTo(rv);
    }

    /**
     * When isLoadMore is true this is a load-more call and must end the spinner. Otherwise it
     * is the first load, which controls the empty view and enables load-more. Only the first book
     * group of a response is shown.
     */
    private void loadData(boolean isLoadMore) {
        // Requests page curPage of type using the stored session key; only group 0 of the
        // response's book groups is read.
        BaseCom.bookListByType(type, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<BookListResp>() {
            @Override
            public void onNext(BookListResp tuiJianBooksReturns) {
                super.onNext(tuiJianBooksReturns);
                Logger.v("call_http_success:" + new Gson().toJson(tuiJianBooksReturns));
                if (isLoadMore) {
                    // The spinner is stopped first, so it ends whether or not the page has books.
                    mRefreshLayout.finishLoadMore();
                    // An empty load-more page appends nothing and ends paging for this screen.
                    if (tuiJianBooksReturns != null && !tuiJianBooksReturns.getData().getBooks().isEmpty() && !tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos().isEmpty()) {
                        curPage++;
                        allList.addAll(tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos());
                        slimAdapter.updateData(allList);
                        fetchAd(tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos().size());
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    // First load: a page with books hides the empty view and turns on load-more;
                    // an empty first page shows the empty view and leaves load-more off.
                    if (tuiJianBooksReturns != null && !tuiJianBooksReturns.getData().getBooks().isEmpty() && !tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos().isEmpty()) {
                        curPage++;
                        allList.addAll(tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(tuiJianBooksReturns.getData().getBooks().get(0).getBookInfos().size());
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a failed first load the empty view and load-more keep their earlier state,
                // and curPage is unchanged.
                mRefreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * curSize is the number of books in the page that triggered this load, not the list size.
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin(
                "YOUR_PANGOLIN_AD_SLOT_ID",
                null, new AdManger.LoadPangoLinBannerCallBack() {
                    @Override
                    public void onExpressAdLoad(TTNativeExpressAd ttAd) {
                        // The insert index is computed when the ad arrives, counted from the
                        // current end of the list. Example: first page of 10 books, so
                        // allList.size() is 10 and 10 + 3 - 10 = 3, and the ad goes in at index 3
                        // as the fourth row. A page of 3 or fewer books gets no ad. spaceSize is
                        // always smaller than allList.size() when curSize > 3.
                        int spaceSize = (allList.size() + 3) - curSize;
                        if (curSize > 3) {
                            if (spaceSize < allList.size()) {
                                allList.add(spaceSize, ttAd);
                                slimAdapter.notifyDataSetChanged();
                            }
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
            public void onExpressAdLoad(NativeExpressADView expressAdView) {
                // Same placement rule as the Pangolin loader: three rows into the latest page, and
                // only when that page has more than 3 books.
                int spaceSize = (allList.size() + 3) - curSize;
                if (curSize > 3) {
                    if (spaceSize < allList.size()) {
                        allList.add(spaceSize, expressAdView);
                        slimAdapter.notifyDataSetChanged();
                    }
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
     * Does nothing when ads are disabled. Otherwise it picks a network from a counter stored in
     * MMKV: an even count calls the Pangolin loader and an odd count calls the QQ loader. It then
     * increments the counter. Because the counter is stored, the alternation carries over between
     * screens and launches.
     */
    private void fetchAd(int count) {
        if (!canLoadAd) {
            return;
        }
        int adCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if (adCount % 2 == 0) {
            getFeedAd(count);
        } else {
            getQQFeedAd(count);
        }
        ++adCount;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", adCount);
    }

    /**
     * Read once in initView; it is false until canLoadAdExcute runs.
     */
    boolean canLoadAd = false;

    //广告是否可以加载
    private void canLoadAdExcute() {
        // Ads are allowed when the "app_other_ad_config" key has never been written.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }
}
