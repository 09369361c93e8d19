/*
 * Shows one practice assignment as a two-column list: an optional VIP tip row, the assignment card
 * passed in as JSON, a "推荐" header and pages of submitted works fetched from the server, with feed
 * ads placed between works. allList is the single mixed-type list the SlimAdapter renders.
 * dealAllData rebuilds it from newAssignmentBeanList and resList whenever either changes, while ad
 * callbacks insert into it directly. initView wires the views, reads the intent and loads the ad
 * switch, then starts the first page request and shows the assignment card; later pages come from
 * the refresh layout's load-more. Tapping the card opens the editor, or a status dialog once an
 * update event sets the card's status to 2.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;
import com.calletro.baselibrary.GlideApp;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.HomeWorkListResp;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.ui.fragment.HomeWorkStatusTipsDialogFragment;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyPracticingAssignment2 extends BaseActivity {

    private FrameLayout empty_view;
    private  TextView centerTitle;
    private RecyclerView rv;
    /**
     * Mixed list shown by the adapter: Integer 0 for the VIP tip, AssignmentBean cards, the String
     * header, HomeWorkBean works and ad objects. The adapter picks the layout by each item's
     * runtime type, and the span lookup reads it by position.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Number of pages loaded so far; it is sent as the page index of the next request and advances
     * only when a page comes back non-empty.
     */
    private int curPage = 0;
    /**
     * Works from every page fetched so far, in arrival order. It is never cleared here, so
     * dealAllData can rebuild allList from it at any time.
     */
    List<HomeWorkListResp.HomeWorkBean> resList = new ArrayList<>();
    /**
     * Holds the assignment card placed above the works; getAssignmentByUser fills it from
     * assignmentBean.
     */
    List<AssignmentListRespNew.AssignmentBean> newAssignmentBeanList = new ArrayList<>();
    private ImageView backIv;
    private SlimAdapter slimAdapter;
    /**
     * Overwritten in initView from the intent, where the default is 1. It is passed to the list
     * request and forwarded to the editor and detail screens.
     */
    private int assignmentType = 2;
    private BottomView mShareDialog;
    private TextView daily_list_icon_tv;

    /**
     * Assignment parsed from the intent. getHomeList reads its id and the event handler changes
     * its status, so it must be set before either runs.
     */
    private AssignmentListRespNew.AssignmentBean assignmentBean = null;

    /**
     * Called from the card's add button. Status 2 stops at the tips dialog and launches nothing;
     * any other status opens the editor with this assignment's type, id, title and last homework
     * id.
     */
    public void homeWorkTypeSelect(AssignmentListRespNew.AssignmentBean assignmentBean) {
        // 作业状态为 2 时弹出状态提示，否则进入作业编辑页
        if (assignmentBean.getLastHomeWorkStatus() == 2) {
            HomeWorkStatusTipsDialogFragment dialogFragment = HomeWorkStatusTipsDialogFragment.Companion.newInstance();
            dialogFragment.show(getSupportFragmentManager(), "homework_status_tips_dialog");
            return;
        }
        Intent intent = new Intent(this, HomeWorkEditAssignment2Activity.class);
        intent.putExtra("assignmentType", assignmentType);
        intent.putExtra("assignmentId", assignmentBean.getId());
        intent.putExtra("assignmentTitle", assignmentBean.getTitle());
        intent.putExtra("lastHomeWorkId", assignmentBean.getLastHomeWorkId());
        ActivityUtils.startActivity(intent);
    }


    /**
     * Dismisses the bottom share view only when one has been assigned; otherwise it does nothing.
     */
    private void hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            mShareDialog.dismissBottomView();
        }
    }


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_daily_practicing_main_layout);
    }

    @Override
    public void initView() {
        registerEvent();
        // Read before anything sends requests, since getHomeList and the item click handlers pass
        // this type on.
        assignmentType = getIntent().getIntExtra("assignmentType", 1);
        // Card data arrives as a JSON string under this exact extra key, spelling included.
        // getHomeList dereferences the result, so the extra has to be present.
        assignmentBean = JSON.parseObject(getIntent().getStringExtra("assingment_data"), AssignmentListRespNew.AssignmentBean.class);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFDD15)
                .init();
        daily_list_icon_tv = findViewById(R.id.daily_list_icon_tv);
        daily_list_icon_tv.setVisibility(View.GONE);
        backIv = findViewById(R.id.ib_back);
        empty_view = findViewById(R.id.empty_view);
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText("训练营");
        mRefreshLayout = findViewById(R.id.refreshLayout);

        rv = findViewById(R.id.home_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // Two columns: each work takes one span, so works sit two per row, while the header
        // string, the VIP marker, assignment cards and ads fill the whole row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                Object item = allList.get(position);
                if (item instanceof String) {
                    return 2;
                } else if (item instanceof HomeWorkListResp.HomeWorkBean) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        rv.setLayoutManager(manager);
        rv.setItemAnimator(null);


        initSlimAdatper();
        // Binds the still-empty list, so the adapter and the span lookup share the same allList
        // instance that later code mutates.
        slimAdapter.updateData(allList);

        // Pull-to-refresh stays off and load-more starts off. getHomeList switches load-more on
        // only after a page reports more pages, and auto load-more then fires it when the end of
        // the list is reached.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getHomeList(true);
            }
        });
        // Must run before any page arrives, because fetchAd checks canLoadAd when the response
        // callback fires.
        canLoadAdExcute();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request is asynchronous, so getAssignmentByUser shows the card right away, and the
        // response later rebuilds the list with the works added.
        getHomeList(false);
        getAssignmentByUser();
    }

    /**
     * Rebuilds allList from scratch in a fixed order: the VIP marker for non-VIP users only, then
     * assignment cards, then the header only when at least one work exists, then all works. Ads
     * inserted earlier are in neither source list, so every rebuild drops them. Example: a non-VIP
     * user with one card and no works gives [0, card].
     */
    private void dealAllData() {
        allList.clear();
        if (!Constant.IS_VIP) {
            allList.add(0);
        }

        if (!newAssignmentBeanList.isEmpty()) {
            allList.addAll(newAssignmentBeanList);
        }

        if (!resList.isEmpty()) {
            allList.add("推荐");
        }

        allList.addAll(resList);
        slimAdapter.updateData(allList);
    }

    /**
     * Appends the intent's assignment and redraws. Callers that re-add must clear
     * newAssignmentBeanList first, or the card appears twice.
     */
    private void getAssignmentByUser() {
        newAssignmentBeanList.add(assignmentBean);
        dealAllData();
    }

    /**
     * Requests page curPage with page size 300 for this assignment. isAddMore is true from the
     * load-more listener and false on the first load. On a non-empty page the works are appended,
     * curPage advances, and load-more stays enabled only while curPage is below the total page
     * count. For example, with a total of 2, the first page gives curPage 1 < 2, so load-more
     * stays on.
     */
    private void getHomeList(boolean isAddMore) {
        BaseCom.getHomeList(curPage, 300, assignmentType, SharedPreferenceUtil.getUserSessionKey(), (int) SharedPreferenceUtil.getUserId(), assignmentBean.getId(),
                new AppointSubscriber<HomeWorkListResp>() {
                    @Override
                    public void onNext(HomeWorkListResp resp) {
                        super.onNext(resp);
                        Logger.v("call_http_success getHomeList:" + new Gson().toJson(resp));

                        // The load-more branch redraws only when the page has works; an empty page
                        // just stops the spinner and leaves load-more as it was.
                        if (isAddMore) {
                            mRefreshLayout.finishLoadMore();
                            if (resp != null && !resp.getResList().isEmpty()) {
                                curPage++;
                                resList.addAll(resp.getResList());
                                dealAllData();
                                if (curPage < resp.getPage().getTotalPage()) {
                                    mRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                }
                                // One ad request per non-empty page, sized by that page's work
                                // count.
                                fetchAd(resp.getResList().size());
                            }
                        } else {
                            if (resp != null && !resp.getResList().isEmpty()) {
                                curPage++;
                                resList.addAll(resp.getResList());
                                mRefreshLayout.setEnableLoadMore(true);
                                if (curPage < resp.getPage().getTotalPage()) {
                                    mRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                }
                                fetchAd(resp.getResList().size());
                            }
                            // The first load redraws even when the response is empty or null, so
                            // the VIP row and assignment card are still shown.
                            dealAllData();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stops the load-more spinner. curPage is unchanged, so the next load-more
                        // asks for the same page again.
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Registers one layout per item type. SlimAdapter matches each allList entry to the injector
     * whose generic type fits it, so every type put into allList needs a registration here.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.daily_pritising_homework_show_item_layout, new SlimInjector<HomeWorkListResp.HomeWorkBean>() {
                    @Override
                    public void onInject(HomeWorkListResp.HomeWorkBean data, IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.pritising_homework_show_item_iv), data.getWorkImgUrl());

                        // Works with no image URL show the placeholder logo instead.
                        if (TextUtils.isEmpty(data.getWorkImgUrl())) {
                            injector.visible(R.id.homework_logo_tips_iv);
                        } else {
                            injector.gone(R.id.homework_logo_tips_iv);
                        }

                        // A work counts as video when its URL contains .mp4, which turns on the
                        // play tip icon.
                        if (!TextUtils.isEmpty(data.getWorkUrl()) && data.getWorkUrl().contains(".mp4")) {
                            injector.visible(R.id.homework_video_tips_iv);
                        } else {
                            injector.gone(R.id.homework_video_tips_iv);
                        }
                        injector.text(R.id.pritising_homework_show_item_title, data.getWorkTitle());
                        // The title text is still bound but its view is hidden, so the grid cell
                        // shows only the image and the author.
                        injector.gone(R.id.pritising_homework_show_item_title);
                        injector.text(R.id.pritising_homework_show_item_authorname, data.getUserName());
                        // Opens the work's detail page with fixed item type 7 and this screen's
                        // assignment type.
                        injector.clicked(R.id.daily_pritising_homework_show_root_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DailyPracticingAssignment2.this, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 7);
                                intent.putExtra("WEB_VIEW_TITLE", data.getWorkTitle());
                                intent.putExtra("ASSIGNMENT_TYPE", assignmentType);
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.daily_pritising_vip_tips_layout, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                        // The Integer value is ignored; the row only carries the button that opens
                        // the VIP web page built from SFGlobal.env.
                        injector.clicked(R.id.pritising_get_vip_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String baseUrl = "http://" + SFGlobal.env + "m.vip-portal.example";
                                String mineOrderUrl = baseUrl + "/#/vip?p=60";
                                ThemeWebViewActivity.jump(DailyPracticingAssignment2.this, mineOrderUrl);
                            }
                        });
                    }
                })
                .register(R.layout.daily_pritising_homework_add_item_assignment2_layout, new SlimInjector<AssignmentListRespNew.AssignmentBean>() {
                    @Override
                    public void onInject(AssignmentListRespNew.AssignmentBean data, IViewInjector injector) {
                        injector.text(R.id.pritising_homework_title, data.getTitle());
                        injector.text(R.id.pritising_homework_desc, data.getDes());
                        injector.clicked(R.id.pritising_homework_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeWorkTypeSelect(data);
                            }
                        });

                        ImageView iv = injector.findViewById(R.id.assignment2_sample_cover_iv);
                        final String imgUrl;
                        // A demo video takes priority: its URL with a query suffix is loaded as a
                        // bitmap for the cover. Otherwise the demo image is used, and with neither
                        // the cover is hidden.
                        if (!TextUtils.isEmpty(data.getDemoUrl())) {
                            imgUrl = data.getDemoUrl() + "?vframe/jpg/offset/1";
                        } else if(!TextUtils.isEmpty(data.getDemoImgUrl())){
                            imgUrl = data.getDemoImgUrl();
                        } else {
                            imgUrl  ="";
                        }

                        // 如果有示范作业，则显示封面
                        if (!TextUtils.isEmpty(imgUrl)) {
                            GlideApp.with(DailyPracticingAssignment2.this).asBitmap().load(imgUrl).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@androidx.annotation.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Resizes the ImageView to the screen width minus 30dp,
                                    // keeping the bitmap's aspect ratio. Example: a 1080x720
                                    // bitmap on a 1080px screen at density 3 gives w = 1080 - 90 =
                                    // 990 and h = 720 * 990 / 1080 = 660. Returning false lets
                                    // Glide still set the bitmap on the view.
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    int paddingWidth = ConvertUtils.dp2px(30);

                                    int w = ScreenUtils.getScreenWidth() - paddingWidth ;
                                    int h = height * w / width;
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    layoutParams.width = w;
                                    layoutParams.height = h;
                                    iv.setLayoutParams(layoutParams);
                                    return false;
                                }
                            }).into(iv);
                            iv.setVisibility(View.VISIBLE);

                            // 如果是视频，显示提示封面icon
                            if (imgUrl.contains(".mp4")) {
                                injector.visible(R.id.assignment2_sample_cover_tips_iv);
                            } else {
                                injector.gone(R.id.assignment2_sample_cover_tips_iv);
                            }
                        } else {
                            injector.gone(R.id.assignment2_sample_cover_tips_iv);
                            iv.setVisibility(View.GONE);
                        }

                        // The click follows the same priority as the cover: a video opens the
                        // player, an image opens the gallery, and with neither the tap does
                        // nothing.
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(data.getDemoUrl())) {
                                    Intent video = new Intent( DailyPracticingAssignment2.this, VideoPlayActivity.class);
                                    video.putExtra("videoUrl", data.getDemoUrl());
                                    ActivityUtils.startActivity(video);
                                }else if(!TextUtils.isEmpty(data.getDemoImgUrl())){
                                    // 查看大图，仅作展示
                                    JSONArray imgJsonArray = new JSONArray();
                                    JSONArray descJsonArray = new JSONArray();

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("img_url", data.getDemoImgUrl());
                                    imgJsonArray.add(jsonObject);
                                    JSONObject descJsonObject = new JSONObject();
                                    descJsonObject.put("desc", "");
                                    descJsonObject.put("title", "");
                                    descJsonArray.add(descJsonObject);

                                    // One-element image and description arrays are written under
                                    // these keys before the gallery is started, with index 0
                                    // pointing at the single image.
                                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images", imgJsonArray.toJSONString());
                                    StoreManager.INSTANCE.getMMKVInstance().putString("preview_images_desc", descJsonArray.toJSONString());

                                    Intent intent = new Intent(DailyPracticingAssignment2.this, GalleryActivity.class);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("onlyShowImg", true);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // A view can have only one parent, so the ad view is detached from any
                        // earlier container, such as a recycled row, before being added. The ad is
                        // rendered again each time the row binds.
                        View expressAdView = data.getExpressAdView();
                        if (expressAdView != null) {
                            ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            if (expressAdView.getParent() != null) {
                                ((ViewGroup) expressAdView.getParent()).removeAllViews();
                            }
                            viewGroup.addView(expressAdView);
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
                                    // After rendering, the container's height is fixed at 142dp,
                                    // whatever size the ad reports.
                                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                                    if (layoutParams != null) {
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
                        ViewGroup viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // 重新渲染前，需要清除之前的旧数据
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
                .register(R.layout.home_partising_rcmd_works_tips, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, IViewInjector injector) {
                        // 推荐标题布局无需注入数据
                    }
                })
                .attachTo(rv);
    }

    /**
     * On the update tag the card is rebuilt with status 2, so the next tap on its add button opens
     * the tips dialog instead of the editor. The list is cleared first because getAssignmentByUser
     * appends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg msg) {
        if (TextUtils.equals("TAG_UPDATE_ASSIGNMENT2_BY_USER", msg.getTag())) {
            newAssignmentBeanList.clear();

            assignmentBean.setLastHomeWorkStatus(2);
            getAssignmentByUser();
        }
    }

    /**
     * Ad switch read once in initView from MMKV; it defaults to true when never stored.
     */
    boolean canLoadAd = false;
    private void canLoadAdExcute() {
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    /**
     * curSize is the number of works in the page that triggered the request. The insert index is
     * worked out from allList as it stands when the ad callback runs.
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("YOUR_PANGOLIN_AD_SLOT_ID", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd feedAd) {
                // Insertion index for the ad, worked out when the ad arrives rather than when the
                // page was fetched. Example: a non-VIP list with one assignment card, the "推荐"
                // header and a first page of 10 works holds 13 items, so the index is 13 - 10 + 3 =
                // 6, after the third work of the page (ads of earlier pages were dropped by
                // dealAllData).
                int position = (allList.size() - curSize) + 3;
                Log.e("tag", "insert position is: " + position);
                // Pages of 3 works or fewer get no ad, and an index at or past the end is skipped
                // rather than appended. The whole adapter is refreshed because the insert shifts
                // every later position.
                if (curSize > 3 && position < allList.size() ) {
                    Log.e("tag", "1");
                    allList.add(position, feedAd);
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
     * Second ad source, used on odd fetch counts. It inserts a NativeExpressADView under the same
     * index rule and limits.
     */
    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adData) {
                // Same index rule as the Pangolin ad. For example, 13 items and a page of 10 give
                // index 6.
                int position = (allList.size() - curSize) + 3;
                if (curSize > 3 && position < allList.size() ) {
                    allList.add(position, adData);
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
     * When the ad switch is off, nothing is requested and the counter does not advance. The
     * counter is stored in MMKV, so the alternation continues across pages and app launches.
     * Example: a stored 0 requests the TTNativeExpressAd feed and saves 1, and the next page then
     * requests the NativeExpressADView and saves 2.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) return;
        // 按拉取次数交替请求穿山甲与广点通广告
        int fetchCount = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount ++;
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", fetchCount);
    }

}
