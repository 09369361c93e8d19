/*
 * Shows a paged list of courses for the book id passed in the intent, with feed ads mixed into the
 * list. initView sets up the views and builds a SlimAdapter over the shared allList. It then reads
 * the ad switch and requests the first page, and pull-up load-more requests later pages through
 * the same queryTearchCourseList path. Each non-empty page is appended to allList, advances
 * curPage and triggers fetchAd. fetchAd alternates between two ad sources and inserts the loaded
 * ad into allList at an offset within the page just added, so the list holds course beans and ad
 * objects side by side.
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
import com.calletro.dailydesign.entity.TearchCourseListReturn;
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

public class TeacherCourseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mixed list of CourseListItemBean, TTNativeExpressAd and NativeExpressADView elements. The
     * adapter is bound to this same list, so a change here followed by updateData or
     * notifyDataSetChanged shows up in the RecyclerView.
     */
    private List<Object> allList = new ArrayList<>();
    private RecyclerView rv;
    private SmartRefreshLayout mRefreshLayout = null;
    private ImageView backIv;
    private TextView centerTitle;
    private SlimAdapter slimAdapter;
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page, so after an
     * empty page the next request asks for the same page again.
     */
    private int curPage = 1;
    private FrameLayout empty_view;
    private int bookId = 0;
    private boolean isFirstLoadData = true;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        // Falls back to 0 when the intent has no bookId extra, and that 0 is still sent with every
        // request.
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
        empty_view = (FrameLayout) findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(TeacherCourseListActivity.this));
        // A zero change duration stops rows from cross-fading when the list is rebound after each
        // page or ad insert.
        rv.getItemAnimator().setChangeDuration(0);
        // Refresh is off, and load-more stays off until the first page arrives with data. With
        // auto load-more off, later pages load only when the user pulls up at the bottom.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        initSlimAdatper();
        // Gives the adapter the still-empty list so it is bound before any response arrives.
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTearchCourseList(true);
            }
        });
        // Must run before the first query, since fetchAd reads canLoadAd when that response
        // arrives.
        canLoadAdExcute();
        queryTearchCourseList(false);
    }

    @Override
    public void initListener() {

    }

    /**
     * Registers one injector per element class. SlimAdapter picks the injector by the runtime type
     * of each list item, which lets both ad classes share one row layout.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.courselist_item, new SlimInjector<TearchCourseListReturn.CourseListItemBean>() {
                    @Override
                    public void onInject(final TearchCourseListReturn.CourseListItemBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        // Shows the activity price, or an empty string when there is none.
                        injector.text(R.id.book_price_tv,!TextUtils.isEmpty(data.getActPrice())?data.getActPrice():"");
                        injector.text(R.id.book_tip_tv," \uFFE5");
                        if (!TextUtils.isEmpty(data.getPrice())) {
                            injector.text(R.id.book_origin_price_tv,"原价 \u00A5"+ data.getPrice());
                        }
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv),
                                data.getCoverUrl(), 6);
                        // Tapping a course opens DetailWebViewActivity with the course id, item
                        // type 4 and the course name as the page title.
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TeacherCourseListActivity.this, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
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
                        // 将自渲染view添加到布局中
                        View adView = data.getExpressAdView();
                        if (adView == null) {
                            return;
                        }
                        final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // A View can have only one parent. The row is cleared of any earlier ad,
                        // and the ad view is taken out of its old container, because addView on a
                        // view that still has a parent throws IllegalStateException.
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
                            public void onRenderFail(View view, String msg, int code) {

                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {

                                ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
                                if (lp != null) {
                                    // Fixes the ad container at 142dp once rendering succeeds,
                                    // whatever width and height the render reports.
                                    lp.height = SizeUtils.dp2px(142);
                                }
                                viewGroup.setLayoutParams(lp);
                                Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                            }
                        });
                        // render is called on every bind, including when a recycled row shows the
                        // same ad again.
                        data.render();
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        viewGroup.removeAllViews();
                        if (data != null) {
                            // Same single-parent rule as above, but here only this one view is
                            // removed from its old parent.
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

    /**
     * loadMOre tells a pull-up request apart from the first load. Only the first load toggles the
     * empty view and turns on load-more, and only a pull-up calls finishLoadMore on success.
     */
    private void queryTearchCourseList(final boolean loadMOre) {
        BaseCom.tearchCourseList(bookId,curPage, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<TearchCourseListReturn>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the pull-up spinner. On a failed first load the empty view is left as it
                // was.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(TearchCourseListReturn tclr) {
                super.onNext(tclr);
                Logger.v("call_http_success:" + new Gson().toJson(tclr));
                if(loadMOre){
                    mRefreshLayout.finishLoadMore();
                    // An empty page leaves curPage and the list unchanged, and load-more stays
                    // enabled.
                    if (tclr != null && !tclr.getData().isEmpty()) {
                        curPage++;
                        allList.addAll(tclr.getData());
                        slimAdapter.updateData(allList);
                        fetchAd(tclr.getData().size());
                    }
                }else{
                    if(tclr !=null && !tclr.getData().isEmpty()){
                        curPage++;
                        allList.addAll(tclr.getData());
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(tclr.getData().size());
                    }else {
                        // No data on the first load shows the empty view, and load-more is never
                        // enabled, so no further pages are requested.
                        empty_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getFeedAd(int curSize) {
        String codeId = "YOUR_PANGOLIN_CODE_ID";
        AdManger.getInstance().loadFeedPangolin(codeId, null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // allList already ends with the curSize items added just before fetchAd, so this
                // places the ad at the fourth item of that page. Example: 10 items before plus a
                // page of 10 gives size 20, and pos = 20 + 3 - 10 = 13. Pages of 3 or fewer get no
                // ad, and with 4 items pos is size - 1. The size is read when the ad arrives, so
                // any list change in between shifts the spot.
                int pos = allList.size() + 3 - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, ad);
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
            public void onExpressAdLoad(NativeExpressADView data) {
                // Same placement rule as getFeedAd, applied to a NativeExpressADView.
                int pos = allList.size() + 3 - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, data);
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
     * Read once in initView from stored config, defaulting to true. When it is false, fetchAd does
     * nothing.
     */
    boolean canLoadAd = false;

    /**
     * 穿山甲和腾讯广告初始化交替获取
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        // The counter is persisted, so the alternation carries on across activity instances and
        // app launches. Even values use the TTNativeExpressAd source and odd values the
        // NativeExpressADView source. Example: a stored 4 calls getFeedAd and saves 5, so the next
        // page uses getQQFeedAd.
        int adFetchCount = MMKVUtils.INSTANCE.getInt("study_ad_fetch_count", 0);
        if ((adFetchCount % 2 == 0)) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        // The counter advances when the request is made, whether or not an ad then loads.
        adFetchCount++;
        MMKVUtils.INSTANCE.putInt("study_ad_fetch_count", adFetchCount);
    }


    private void canLoadAdExcute() {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

}
