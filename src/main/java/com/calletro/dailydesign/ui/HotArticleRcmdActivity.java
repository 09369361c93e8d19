/*
 * Shows a paged list of recommended hot articles for the book id passed in the launching intent,
 * with feed ads mixed into the list. initView reads the intent extras, sets up the refresh layout
 * and the multi-type SlimAdapter, reads the ad flag, and then requests the first page. Each
 * non-empty response is appended to the shared allList, advances curPage and calls fetchAd.
 * fetchAd switches between the Pangolin and QQ ad sources using a persisted counter and inserts
 * the loaded ad view into that same list. Load-more is switched on only after the first page
 * returns data, and onDestroy walks allList to release the ads.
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
import com.calletro.baselibrary.utils.StrConvertUtils;
import com.calletro.dailydesign.HotArticleListReturn;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.DirTreeResBean;
import com.calletro.dailydesign.entity.HomeArticleBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.CourseListActivity;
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

public class HotArticleRcmdActivity extends BaseActivity implements View.OnClickListener {


    /**
     * This one list backs the adapter for the whole screen. It holds article beans plus any ad
     * objects inserted later, and every response and ad callback mutates it in place.
     */
    private List<Object> allList = new ArrayList<Object>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Starts at 1 and advances only after a page returns data. A failed or empty response
     * therefore leaves the next load-more asking for the same page.
     */
    private int curPage = 1;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Read from the "bookId" extra in initView; it stays 0 when the extra is absent.
     */
    private int bookId = 0;
    private ImageView backIv;
    private TextView centerTitle;
    private FrameLayout empty_view;
    private boolean isFirstLoadData = true;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        bookId = getIntent().getIntExtra("bookId", 0);
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = findViewById(R.id.ib_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText(getIntent().getStringExtra("title"));

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Change animations take no time, so the full notifyDataSetChanged calls made when an ad
        // is inserted rebind rows without a change animation.
        rv.getItemAnimator().setChangeDuration(0);

        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off for this screen. Load-more also starts off, and queryArticle
        // enables it only once the first page has returned data.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        initSlimAdatper();
        // Binds the adapter to allList while it is still empty. Later calls pass the same list
        // object after items are appended.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // true marks an append. The response path then stops the load-more indicator and
                // leaves the empty view alone.
                queryArticle(true);
            }
        });
        // Reads the ad flag before the first request is sent, so fetchAd sees its value when the
        // first response arrives.
        canLoadAdExcute();
        queryArticle(false);

    }

    private void initSlimAdatper() {
        // Registers one injector per item class. SlimAdapter picks the layout from the runtime
        // class of each element in allList, so articles, directory entries, String and Integer
        // rows, and both ad types can share the list.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_item, new SlimInjector<HomeArticleBean>() {
                    @Override
                    public void onInject(final HomeArticleBean data, IViewInjector injector) {

                        injector.text(R.id.home_article_title_tv, data.getTitle())
                                .text(R.id.home_article_author_tv, data.getAuthorName())
                                .text(R.id.home_article_collection_tv, StrConvertUtils.packNumber(data.getFavCount()))
                                .text(R.id.home_article_comment_tv, StrConvertUtils.packNumber(data.getCommentCount()))
                                .text(R.id.home_article_visit_tv, StrConvertUtils.packNumber(data.getViewCount()));
                        GlideUtils.displayHasConers(injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An isSelfDetail of 1 opens the in-app detail screen by id with
                                // item type 1. Any other value uses linkUrl instead, and an empty
                                // link makes the click do nothing.
                                if (data.getIsSelfDetail() == 1) {
                                    Intent intent = new Intent(HotArticleRcmdActivity.this, DetailWebViewActivity.class);
                                    intent.putExtra("ITEM_ID", data.getId());
                                    intent.putExtra("ITEM_TYPE", 1);
                                    intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                                    startActivity(intent);
                                } else {
                                    if (TextUtils.isEmpty(data.getLinkUrl())) {
                                        return;
                                    }
                                    Intent intent = new Intent(context, ThemeWebViewActivity.class);
                                    intent.putExtra("WEB_VIEW_TITLE", "详情");
                                    intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                                    startActivity(intent);

                                }

                            }
                        });
                    }
                }).register(R.layout.home_article_navi_item_new, new SlimInjector<DirTreeResBean.DirBean>() {
                    @Override
                    public void onInject(final DirTreeResBean.DirBean data, IViewInjector injector) {
                        ImageView imageView = injector.findViewById(R.id.navi_iv);
                        TextView tv = injector.findViewById(R.id.navi_tv);
                        tv.setText(data.getDisplayName());
                        GlideUtils.display(imageView, data.getDtUrl());
                        injector.clicked(R.id.home_article_navi_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dirtreeType is a numeric string. 1 opens NaviListActivity with
                                // the entry id passed as "tag", 2 opens OpenEyesActivity, and 3
                                // opens CourseListActivity. An empty or other value leaves the
                                // click without effect.
                                if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 1) {
                                    Intent intent = new Intent(HotArticleRcmdActivity.this, NaviListActivity.class);
                                    intent.putExtra("tag", data.getId());
                                    intent.putExtra("title", data.getDisplayName());
                                    startActivity(intent);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 2) {
                                    ActivityUtils.startActivity(OpenEyesActivity.class);
                                } else if (!TextUtils.isEmpty(data.getDirtreeType()) && Integer.valueOf(data.getDirtreeType()) == 3) {
                                    Intent intent = new Intent(HotArticleRcmdActivity.this, CourseListActivity.class);
                                    intent.putExtra("title", data.getDisplayName());
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });
                    }
                }).register(R.layout.home_article_recommend_tip_item, new SlimInjector<String>() {
                    // The String and Integer rows use fixed layouts, so these injectors bind
                    // nothing.
                    @Override
                    public void onInject(final String data, IViewInjector injector) {

                    }
                }).register(R.layout.home_article_line_item, new SlimInjector<Integer>() {

                    @Override
                    public void onInject(Integer data, IViewInjector injector) {

                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd ad, IViewInjector injector) {
                        View expressAdView = ad.getExpressAdView();
                        if (expressAdView != null) {
                            final ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);

                            // The container may be recycled, so it is emptied first. The ad view
                            // is also detached from any earlier parent, because Android throws
                            // IllegalStateException when adding a view that already has a parent.
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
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
                                    final ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

                                    if (layoutParams != null) {
                                        // After a successful render, the container height is fixed
                                        // at 142 dp converted to pixels, whatever width and height
                                        // the callback reports.
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering starts only after the listener is set, so the render
                            // callbacks above receive the result.
                            ad.render(); // 调用render开始渲染广告
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView ad, IViewInjector injector) {
                        final ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (ad != null) {
                            // Only the ad itself is detached from its old parent, unlike the
                            // Pangolin branch, which clears the whole old parent.
                            if (ad.getParent() != null) {
                                ((ViewGroup) ad.getParent()).removeView(ad);
                            }
                            viewGroup.addView(ad);
                            ad.render();
                        }
                    }
                })
                .attachTo(rv);
    }

    private void queryArticle(final boolean loadMOre) {
        // The request sends the book id, the current page and the stored session key. Results and
        // failures arrive through the subscriber callbacks below.
        BaseCom.hotArticleRcmd(bookId, curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<HotArticleListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On error, only the load-more indicator is stopped. curPage is unchanged, so the
                // next load-more retries the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(HotArticleListReturn halr) {
                super.onNext(halr);

                Logger.v("call_http_success:" + new Gson().toJson(halr));
                if (loadMOre) {
                    mRefreshLayout.finishLoadMore();
                    // An empty page during load-more just returns. Load-more stays enabled, and
                    // curPage still points at the page that came back empty.
                    if (halr == null || halr.getData().isEmpty()) {
                        return;
                    }
                    curPage++;
                    allList.addAll(halr.getData());
                    slimAdapter.updateData(allList);
                    // Passes the size of the page just appended, so the ad callback can place the
                    // ad relative to the end of the list.
                    fetchAd(halr.getData().size());
                } else {
                    // A first load with no data shows the empty view and leaves load-more
                    // disabled, so the screen makes no further requests.
                    if (halr == null || halr.getData().isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        return;
                    }
                    curPage++;
                    allList.addAll(halr.getData());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    // Load-more becomes available only here, after a non-empty first page.
                    mRefreshLayout.setEnableLoadMore(true);
                    fetchAd(halr.getData().size());
                }

            }

        });
    }


    @Override
    public void initListener() {

    }


    private void getFeedAd(final int curSize) {


        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_FEED_AD_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ttNativeExpressAd) {
                // Insert the ad three items before the end of the page just loaded
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, ttNativeExpressAd);
                    // The whole list is rebound rather than just the inserted row. The zero change
                    // duration set in initView keeps this rebind without a change animation.
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });

    }

    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // Uses the same position formula and the same drop rule as the Pangolin callback.
                int position = allList.size() + 3 - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, adView);
                    slimAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError() {

            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    // Alternates between the Pangolin and QQ ad sources on each fetch
    private void fetchAd(int curSize) {
        // When ads are off, the source counter is not advanced either.
        if (!canLoadAd)
            return;
        // The counter is kept in MMKV, so the alternation carries over to later fetches and later
        // app sessions. An even count picks Pangolin and an odd count picks QQ. For example, a
        // stored 0 picks Pangolin and stores 1, and the next fetch picks QQ and stores 2. The
        // count rises whether or not the ad actually loads.
        int fetchCount = MMKVUtils.INSTANCE.getInt("ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("ad_fetch_count", fetchCount);
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Stays false until canLoadAdExcute runs in initView.
     */
    boolean canLoadAd = false;

    private void canLoadAdExcute() {
        // The stored default is true, so ads are shown unless "app_other_ad_config" has been saved
        // as false.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The feed ads of both sources loaded into the list are released with the screen.
        for (Object item : allList) {
            if (item instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) item).destroy();
            } else if (item instanceof NativeExpressADView) {
                ((NativeExpressADView) item).destroy();
            }
        }
    }
}
