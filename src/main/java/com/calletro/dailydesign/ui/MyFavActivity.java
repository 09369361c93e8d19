/*
 * Lists the user's favorites page by page and mixes in native ads from two ad providers. favQuery
 * fetches page curPage, appends it to allList and refreshes the SlimAdapter, which draws each
 * element by its class: a FavBean as a favorite row, a TTNativeExpressAd or NativeExpressADView as
 * an ad. After each non-empty page, fetchAd asks one provider, alternating by a stored counter,
 * and the ad callback inserts the ad inside that page. Tapping a row routes by its type to a
 * detail screen, a book page, a web page or, for type 3, a gallery.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.FavBean;
import com.calletro.dailydesign.entity.OpenEyeInfoReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
import com.gyf.immersionbar.ImmersionBar;
import com.lanjingren.ivwen.storage.StoreManager;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import rx.Subscriber;

public class MyFavActivity extends BaseActivity {


    private ImageView backIv;
    private TextView centerTitle;
    private FrameLayout empty_view;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Backing list for the adapter; it holds FavBean rows and ad objects side by side, and the
     * adapter picks a layout from each element's class.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page, so an empty
     * load-more asks for the same page again next time.
     */
    private int curPage = 1;
    /**
     * Set once by canLoadAdExcute in initView; fetchAd does nothing while it is false.
     */
    boolean canLoadAd = false;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = findViewById(R.id.ib_back);
        empty_view = findViewById(R.id.empty_view);
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText("我的收藏");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(null);
        initSlimAdatper();
        // Binds the still-empty list first, so the RecyclerView has its adapter before any data
        // arrives.
        slimAdapter.updateData(allList);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh stays off. Load-more is also off until the first query returns at least
        // one favorite.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                favQuery(true);
            }
        });
        // Must run before favQuery, so the ad flag is set before the first page can reach fetchAd.
        canLoadAdExcute();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favQuery(false);
    }

    /**
     * Fetches the image set for a type-3 favorite and, when it has at least one image, opens
     * GalleryActivity at the first image.
     */
    private void openEyeInfo(int eyeItemId, String detailUrl) {
        BaseCom.openEyeInfo(eyeItemId, SharedPreferenceUtil.getUserSessionKey(), new Subscriber<OpenEyeInfoReturn>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OpenEyeInfoReturn oeir) {
                Logger.v("call_http_success:" + new Gson().toJson(oeir));
                if (oeir != null && !oeir.getData().getEyeImgInfos().isEmpty()) {
                    // The two arrays are filled in one loop, so entry i of the img_url array pairs
                    // with entry i of the desc array. Two images, for example, give two entries in
                    // each.
                    JSONArray baseJsonArray = new JSONArray();
                    JSONArray descJsonArray = new JSONArray();
                    for (int i = 0; i < oeir.getData().getEyeImgInfos().size(); i++) {
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("img_url", oeir.getData().getEyeImgInfos().get(i).getCover());
                        baseJsonArray.add(dataObject);
                        JSONObject descObject = new JSONObject();
                        descObject.put("desc", oeir.getData().getEyeImgInfos().get(i).getDescription());
                        descJsonArray.add(descObject);
                    }
                    // Both arrays go to MMKV storage rather than into the intent. Only the item's
                    // data object travels as the detailinfo extra, with the id and link URL set on
                    // it.
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", baseJsonArray.toJSONString());
                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descJsonArray.toJSONString());
                    Intent intent = new Intent(MyFavActivity.this, GalleryActivity.class);
                    intent.putExtra("index", 0);
                    oeir.getData().setEyeItemId(eyeItemId);
                    oeir.getData().setDetailUrl(detailUrl);
                    intent.putExtra("detailinfo", JSON.toJSONString(oeir.getData()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Registers one injector per element class; the two ad classes share one layout, and attachTo
     * sets the adapter on rv.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create().register(R.layout.fav_item, new SlimInjector<FavBean>() {
            @Override
            public void onInject(FavBean data, IViewInjector injector) {
                injector.text(R.id.home_article_title_tv, data.getTitle());
                injector.text(R.id.home_article_author_tv, data.getAuthorName());
                injector.text(R.id.home_article_time_tv, data.getCreatedAt());
                // A type-5 favorite with a cover uses the book cover view, and any other type with
                // a cover uses the article image. With no cover, the article image is shown with
                // the app logo as a placeholder.
                if (!TextUtils.isEmpty(data.getCover())) {
                    if (data.getType() == 5) {
                        injector.visible(R.id.book_cover);
                        injector.gone(R.id.home_article_iv);
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.book_cover), data.getCover(), 6);
                    } else {
                        injector.gone(R.id.book_cover);
                        injector.visible(R.id.home_article_iv);
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                    }
                } else {
                    injector.gone(R.id.book_cover);
                    injector.visible(R.id.home_article_iv);
                    GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6, R.drawable.app_launch_logo);
                }
                injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tap routing by type: 1, 2, 4 and 7 open DetailWebViewActivity with the
                        // aid, and 3 goes through openEyeInfo. 5 opens the book page, 6 a mind-map
                        // page, and any other type opens its link URL if it has one.
                        if (data.getType() == 1 || data.getType() == 2) {
                            // For types 1 and 2, a tap does nothing when the favorite's id is 0.
                            if (data.getId() == 0) {
                                return;
                            }
                            Intent intent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getAid());
                            intent.putExtra("ITEM_TYPE", data.getType());
                            intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                            startActivity(intent);
                        } else if (data.getType() == 4) {
                            Intent intent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getAid());
                            intent.putExtra("ITEM_TYPE", data.getType());
                            intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                            startActivity(intent);
                        } else if (data.getType() == 3) {
                            openEyeInfo(data.getAid(), data.getLinkUrl());
                        } else if (data.getType() == 5) {
                            Intent intent = new Intent(MyFavActivity.this, BookDetailActivity.class);
                            intent.putExtra("bookid", data.getAid());
                            ActivityUtils.startActivity(intent);
                        } else if (data.getType() == 6) {
                            //思维导图
                            String url = "http://" + SFGlobal.env + "m.sample-host.example/#/bookMindMap?id=" + data.getAid();
                            // The mind-map URL is built from the SFGlobal.env prefix and the aid,
                            // and the title wraps the favorite's title in book-title marks.
                            ThemeWebViewActivity.jump(MyFavActivity.this, url, "《" + data.getTitle() + "》思维导图", "", false, -1, -1);
                        } else if (data.getType() == 7) {
                            Intent intent = new Intent(MyFavActivity.this, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getAid());
                            intent.putExtra("ITEM_TYPE", 7);
                            intent.putExtra("WEB_VIEW_TITLE", data.getTitle());
                            ActivityUtils.startActivity(intent);
                        } else if (!TextUtils.isEmpty(data.getLinkUrl())) {
                            Intent intent = new Intent(context, ThemeWebViewActivity.class);
                            intent.putExtra("WEB_VIEW_TITLE", "详情");
                            intent.putExtra("WEB_VIEW_URL", data.getLinkUrl());
                            startActivity(intent);
                        }
                    }
                });
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
            @Override
            public void onInject(TTNativeExpressAd ttNativeExpressAd, IViewInjector iViewInjector) {
                // Rows are recycled, so the container is emptied before the ad view goes in. A
                // null ad view leaves the row as it was.
                View expressAdView = ttNativeExpressAd.getExpressAdView();
                if (expressAdView != null) {
                    final FrameLayout viewGroup = iViewInjector.findViewById(R.id.home_article_ad_layout);
                    viewGroup.removeAllViews();
                    //如果自渲染view已经有父容器，请渲染前从原始父容器中remove掉
                    if (expressAdView.getParent() != null) {
                        ((ViewGroup) expressAdView.getParent()).removeAllViews();
                    }
                    viewGroup.addView(expressAdView);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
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
                            // After rendering, the container height is fixed at 142 dp; if the
                            // container had no layout params, null is passed back unchanged.
                            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.height = SizeUtils.dp2px(142);
                            }
                            viewGroup.setLayoutParams(layoutParams);
                            Log.e("tag", "渲染成功" + " + width is : " + width + " height  is: " + height);
                        }
                    });
                    // Rendering starts only after the listener is set, so onRenderSuccess can
                    // resize the container.
                    ttNativeExpressAd.render();

                }
            }
        }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
            @Override
            public void onInject(NativeExpressADView adData, IViewInjector injector) {
                final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                viewGroup.removeAllViews();
                // This follows the same recycling rule as the other ad row. The container is
                // emptied first, and the ad view is moved out of any earlier parent, because a
                // view can have only one parent.
                if (adData != null) {
                    if (adData.getParent() != null) {
                        ((ViewGroup) adData.getParent()).removeView(adData);
                    }
                    viewGroup.addView(adData);
                    adData.render();
                }
            }
        }).attachTo(rv);
    }


    /**
     * Requests page curPage. isLoadMore decides whether the result only ends the footer spinner
     * or, on the first load, also chooses between the list and the empty view.
     */
    private void favQuery(boolean isLoadMore) {
        BaseCom.favQuery(curPage, new AppointSubscriber<List<FavBean>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the load-more spinner is stopped; curPage is kept, so the next
                // attempt asks for the same page.
                mRefreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(List<FavBean> favBeans) {
                super.onNext(favBeans);
                Logger.v("call_http_success:" + new Gson().toJson(favBeans));
                // For load-more, the spinner is stopped before the empty check, so an empty page
                // still ends the loading state.
                if (isLoadMore) {
                    mRefreshLayout.finishLoadMore();
                    if (favBeans == null || favBeans.isEmpty()) {
                        return;
                    }
                    curPage += 1;
                    allList.addAll(favBeans);
                    slimAdapter.updateData(allList);
                    // fetchAd gets this page's size so the ad lands inside the page just appended.
                    fetchAd(favBeans.size());

                } else {
                    // On the first load, an empty result shows the empty view and leaves load-more
                    // disabled. A non-empty result hides it and turns load-more on.
                    if (favBeans == null || favBeans.isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        curPage += 1;
                        allList.addAll(favBeans);
                        slimAdapter.updateData(allList);
                        empty_view.setVisibility(View.GONE);
                        mRefreshLayout.setEnableLoadMore(true);
                        fetchAd(favBeans.size());
                    }
                }
            }
        });
    }


    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // The ad goes in as the fourth item of the newest page. With 10 older items and a
                // page of 8, allList has 18 items and position is 18 + 3 - 8 = 13, the fourth new
                // row. Pages of 3 or fewer get no ad, and the position check stops inserts past
                // the end.
                int position = (allList.size() + 3) - curSize;
                Log.e("tag", "insert position is: " + position);
                if (curSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, ad);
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
            public void onExpressAdLoad(NativeExpressADView ad) {
                // Same placement rule as getFeedAd: position is size + 3 - page size, used only
                // for pages larger than 3 when the position still falls inside the list.
                int position = (allList.size() + 3) - curSize;
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, ad);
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
     * Requests one ad for the page just added, but only when ads are allowed.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) {
            return;
        }
        // alternate between the two ad providers on each fetch
        int fetchCount = MMKVUtils.INSTANCE.getInt("fav_ad_fetch_count", 0);
        // The counter is read from MMKV and written back after each request, so the alternation
        // carries across screen openings and app runs. A count of 0 chooses getFeedAd, 1 chooses
        // getQQFeedAd, and 2 chooses getFeedAd again.
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count", fetchCount);
    }

    private void canLoadAdExcute() {
        // A missing key counts as allowed, so ads load unless the stored config is false.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

}
