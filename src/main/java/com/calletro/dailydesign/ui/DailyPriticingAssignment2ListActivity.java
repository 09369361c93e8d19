/*
 * Shows the signed-in user's assignments as a list and opens a detail screen for each unlocked
 * one. initView reads assignmentType and bookId from the launching intent, builds the SlimAdapter,
 * then calls favQuery2(false). Each response rebuilds or extends assignmentBeanList and hands it
 * to the adapter, which picks a row layout from each item's class: an Integer VIP banner,
 * assignment beans, and two kinds of ad views. curPage is shared between each request and its
 * callbacks, since it is sent with type-1 requests and advanced only when a page brings data.
 * homeWorkTypeSelect opens a bottom sheet of homework types, and an EventBus message reloads the
 * first page.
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
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.baselibrary.widget.BottomView;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.AssignmentListRespNew;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.SFGlobal;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every network callback and ad callback changes the list fields on the main thread, so those
 * fields are not guarded against concurrent access.
 */
public class DailyPriticingAssignment2ListActivity extends BaseActivity {
    /**
     * Shown only when the first page comes back empty, and hidden again once a later first-page
     * load returns data.
     */
    private FrameLayout empty_view;

    private ImageView backIv;

    private TextView centerTitle;

    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Target list for ad insertion, and the first list given to the adapter; assignment rows live
     * in assignmentBeanList instead.
     */
    private List<Object> allList = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout = null;

    /**
     * Page index sent with the next type-1 request; 0 before the first page, 1 after a non-empty
     * first page, then one more for each non-empty load-more page.
     */
    private int curPage = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    /**
     * 1 selects the paged per-user query and the first title; any other value selects the
     * book-based query.
     */
    private int assignmentType = 1;

    @Override
    public void initView() {
        // registerEvent comes from BaseActivity and runs before any view is looked up.
        registerEvent();
        assignmentType = getIntent().getIntExtra("assignmentType", 1);
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        backIv = (ImageView) findViewById(R.id.ib_back);
        empty_view = (FrameLayout) findViewById(R.id.empty_view);
        centerTitle = (TextView) findViewById(R.id.center_title_tv);
        // The title text is chosen only by assignmentType: 1 gets one caption, every other value
        // gets the second.
        centerTitle.setText(assignmentType == 1 ? "题目列表" : "训练营");

        // 0 when the intent carries no bookId; it is read only by the book-based query in
        // favQuery2.
        bookId = getIntent().getIntExtra("bookId",0);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the full-list refreshes from updateData and notifyDataSetChanged
        // redraw rows without change animations.
        rv.setItemAnimator(null);
        // This instance is replaced inside initCommonSlimAdapter, which builds a fresh adapter
        // with all row types and attaches that one to rv.
        slimAdapter = SlimAdapter.create();

        //初始化数据
        initCommonSlimAdapter();
        slimAdapter.updateData(allList);

        // Refresh and load more are both switched off here, so the listener below fires only if
        // load more is enabled later; auto load more then triggers it on reaching the end.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                favQuery2(true);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // First load: favQuery2(false) clears the list and restarts paging from curPage.
        favQuery2(false);
    }

    /**
     * Built on the first homeWorkTypeSelect call and reused afterwards, so its click listeners are
     * attached once.
     */
    private BottomView mWorkTypeDialog ;
    /** The assignment of the latest homeWorkTypeSelect call, which the sheet's choices open. */
    private AssignmentListRespNew.AssignmentBean selectedAssignment;

    public void homeWorkTypeSelect(AssignmentListRespNew.AssignmentBean data){
        selectedAssignment = data;
        // The listeners read selectedAssignment when clicked rather than capturing data, which is
        // why a reused sheet opens whichever assignment was chosen last.
        if(mWorkTypeDialog == null){
            mWorkTypeDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_homework_select);
            mWorkTypeDialog.setAnimation(R.style.BottomToTopAnim);
            View dialogView = mWorkTypeDialog.getView();
            // The sheet's content view may already sit in a parent; that parent's children are
            // cleared before the sheet is shown.
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            if(EmptyUtils.isNotEmpty(parent)){
                parent.removeAllViews();
            }
            dialogView.findViewById(R.id.homework_add_txt_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWorkTypeDialog();
                    Intent intent=new Intent(DailyPriticingAssignment2ListActivity.this,HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType",assignmentType);
                    intent.putExtra("assignmentId",selectedAssignment.getId());
                    intent.putExtra("assignmentTitle",selectedAssignment.getTitle());
                    // workType 1 marks the text option; the picture/video option below sends 2
                    // with the same other extras.
                    intent.putExtra("workType",1);
                    ActivityUtils.startActivity(intent);
                }
            });
            dialogView.findViewById(R.id.homework_add_pic_video_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sheet is dismissed before the editor starts, so returning from the
                    // editor leaves it closed.
                    hideWorkTypeDialog();
                    Intent intent=new Intent(DailyPriticingAssignment2ListActivity.this,HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType",assignmentType);
                    intent.putExtra("assignmentId",selectedAssignment.getId());
                    intent.putExtra("assignmentTitle",selectedAssignment.getTitle());
                    intent.putExtra("workType",2);
                    ActivityUtils.startActivity(intent);
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWorkTypeDialog();
                }
            });
        }
        mWorkTypeDialog.showBottomViewHeightWrap(true);
    }

    private void hideWorkTypeDialog() {
        if(EmptyUtils.isNotEmpty(mWorkTypeDialog)){
            mWorkTypeDialog.dismissBottomView();
        }
    }

    /**
     * Registers four row types; SlimAdapter chooses the injector from the item's class, so the ad
     * layout serves both ad classes and an Integer item becomes the VIP banner.
     */
    private void initCommonSlimAdapter() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // The ad's express view may be null before it is ready, and then the row's
                        // ad slot is left as it was.
                        View adView = data.getExpressAdView();
                        if (adView != null) {
                            ViewGroup adLayout = (FrameLayout) injector.findViewById(R.id.home_article_ad_layout);
                            // The slot is cleared first because a recycled row may still hold an
                            // earlier ad view.
                            adLayout.removeAllViews();
                            // 重复添加时移除子View
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeAllViews();
                            }
                            adLayout.addView(adView);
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
                                    // After rendering, the slot's height is fixed at 142 dp
                                    // whatever width and height the ad reports.
                                    ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                                    if (layoutParams != null) {
                                        layoutParams.height = SizeUtils.dp2px(142);
                                    }
                                    adLayout.setLayoutParams(layoutParams);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // Rendering starts only after the view is added and the listener set,
                            // so onRenderSuccess can resize the slot.
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        FrameLayout adLayout = injector.findViewById(R.id.home_article_ad_layout);
                        // The slot is cleared even for a null item, so a recycled row never shows
                        // a stale ad.
                        adLayout.removeAllViews();
                        if (data != null) {
                            if (data.getParent() != null) {
                                ((ViewGroup) data.getParent()).removeView(data);
                            }
                            adLayout.addView(data);
                            data.render();
                        }
                    }
                })
                .register(R.layout.daily_pritising_vip_tips_layout, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                        // The Integer's value is not read; the row only wires its button.
                        injector.clicked(R.id.pritising_get_vip_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The page address is joined from a scheme, the SFGlobal.env
                                // prefix, a host and this path, then opened in
                                // ThemeWebViewActivity.
                                String subtag = "/#/vip?p=60";
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("http://");
                                    sb.append(SFGlobal.env);
                                    sb.append("m.appsite.example");
                                    sb.append(subtag);
                                    ThemeWebViewActivity.jump(DailyPriticingAssignment2ListActivity.this, sb.toString());
                            }
                        });
                    }
                })
                .register(R.layout.daily_pritising_homework_add_new_item_assignment2_layout, new SlimInjector<AssignmentListRespNew.AssignmentBean>() {
                    @Override
                    public void onInject(AssignmentListRespNew.AssignmentBean data, IViewInjector injector) {
                        injector.text(R.id.pritising_homework_title, data.getTitle());
                        ExpandableTextView textview = (ExpandableTextView) injector.findViewById(R.id.pritising_homework_desc);
                        textview.setContent(data.getDes());

                        ImageView arrowIv = (ImageView) injector.findViewById(R.id.assignment_right_iv);
                        // useFlag 2 marks a locked assignment: lock icon, half opacity and a
                        // disabled row with no click listener set; other values get the arrow and
                        // full opacity.
                        arrowIv.setImageResource(data.getUseFlag() == 2?R.drawable.suo:R.drawable.rightarrwoo);
                        View root_view = injector.findViewById(R.id.home_article_root_layout);
                        if (data.getUseFlag() == 2) {
                            root_view.setAlpha(0.5f);
                            root_view.setEnabled(false);
                        } else {
                            root_view.setAlpha(1f);
                            root_view.setEnabled(true);
                            injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(DailyPriticingAssignment2ListActivity.this, DailyPracticingAssignment2.class);
                                    // The whole bean is passed as a fastjson string under the key
                                    // "assingment_data" with that spelling, alongside
                                    // assignmentType.
                                    intent.putExtra("assingment_data", JSON.toJSONString(data));
                                    intent.putExtra("assignmentType", assignmentType);
                                    ActivityUtils.startActivity(intent);
                                }
                            });
                        }
                    }
                }).attachTo(rv);
    }


    /**
     * Holds the optional VIP banner (Integer 0) followed by assignment beans; every update passes
     * this same list to the adapter.
     */
    List<Object> assignmentBeanList = new ArrayList<>();

    private int bookId = 0;
    /**
     * loadMOre false rebuilds the list from the first page, true appends the next page; both
     * branches handle the response the same way and differ only in the request.
     */
    private void favQuery2(final boolean loadMOre) {
        if(assignmentType == 1) {
            // Requests page curPage with 10 items; because curPage is read here, callers that want
            // the first page must set it to 0 before calling.
            BaseCom.getAssignmentListByUser((int) SharedPreferenceUtil.getUserId(), assignmentType, SharedPreferenceUtil.getUserSessionKey(), curPage, 10, new AppointSubscriber<AssignmentListRespNew>() {
                @Override
                public void onNext(AssignmentListRespNew response) {
                    super.onNext(response);
                    Logger.v("call_http_success getAssignmentList:" + new Gson().toJson(response));
                    // The load-more spinner stops on every response, whether or not it carries
                    // data.
                    mRefreshLayout.finishLoadMore();
                    if (loadMOre) {
                        // An empty load-more page leaves both the list and curPage unchanged, so
                        // the next load-more asks for the same page.
                        if (response != null && !response.getData().isEmpty()) {
                            curPage++;
                            assignmentBeanList.addAll(response.getData());
                            slimAdapter.updateData(assignmentBeanList);
                        }
                    } else {
                        // Example: a non-VIP user whose first page holds 10 beans gets a list of
                        // 11 items, the banner then the beans, and curPage ends at 1.
                        assignmentBeanList.clear();
                        curPage = 0;
                        if (response != null && !response.getData().isEmpty()) {
                            if(!Constant.IS_VIP) {
                                // 非会员时在列表顶部添加开通会员提示
                                assignmentBeanList.add(0);
                            }
                            curPage++;
                            assignmentBeanList.addAll(response.getData());
                            slimAdapter.updateData(assignmentBeanList);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // An empty first page still pushes the cleared list, so earlier rows
                            // vanish and only the empty view shows.
                            slimAdapter.updateData(assignmentBeanList);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // On failure only the spinner stops; the list, curPage and the empty view keep
                    // their previous state.
                    mRefreshLayout.finishLoadMore();
                }
            });
        }else{
            // The book-based query takes bookId and sends no page number or size, though curPage
            // is still advanced on each non-empty response.
            BaseCom.getAssignmentListByUserWithBook(bookId,(int) SharedPreferenceUtil.getUserId(), assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<AssignmentListRespNew>() {
                @Override
                public void onNext(AssignmentListRespNew response) {
                    super.onNext(response);
                    Logger.v("call_http_success getAssignmentList:" + new Gson().toJson(response));
                    mRefreshLayout.finishLoadMore();
                    if (loadMOre) {
                        if (response != null && !response.getData().isEmpty()) {
                            curPage++;
                            assignmentBeanList.addAll(response.getData());
                            slimAdapter.updateData(assignmentBeanList);
                        }
                    } else {
                        assignmentBeanList.clear();
                        curPage = 0;
                        if (response != null && !response.getData().isEmpty()) {
                            if(!Constant.IS_VIP) {
                                // 非会员时在列表顶部添加开通会员提示
                                assignmentBeanList.add(0);
                            }
                            curPage++;
                            assignmentBeanList.addAll(response.getData());
                            slimAdapter.updateData(assignmentBeanList);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            slimAdapter.updateData(assignmentBeanList);
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mRefreshLayout.finishLoadMore();
                }
            });
        }
    }


    /**
     * Set only by canLoadAdExcute; while false, fetchAd returns without requesting any ad.
     */
    boolean canLoadAd = false;

    /**
     * 获取广告
     */
    private void getFeedAd(final int curSize) {
        String codeId = "YOUR_PANGOLIN_CODE_ID";
        AdManger.getInstance().loadFeedPangolin(codeId, null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(TTNativeExpressAd expressAd) {
                // Counts from the end of allList: with allList at 20 items and curSize 10, pos is
                // 13 and the ad goes in before index 13.
                int pos = allList.size() + 3 - curSize;
                Log.e("tag","insert position is: " + pos);
                // No insertion when curSize is 3 or less, or when pos is not less than the list
                // size, which happens whenever curSize is 3 or less.
                if (curSize > 3 && pos < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(pos, expressAd);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }


    /**
     * 获取广点通广告
     */
    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView nativeExpressADView) {
                // Uses the same end-relative position and limits as the other feed-ad callback.
                int pos = allList.size() + 3 - curSize;
                if (curSize > 3 && pos < allList.size()) {
                    allList.add(pos, nativeExpressADView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    /**
     * 获取广告数据
     *
     * @param curSize
     */
    private void fetchAd(final int curSize) {
        if (!canLoadAd) {
            return;
        }
        // A counter stored through MMKV alternates the two ad sources across calls and app
        // restarts: even counts load the TTNativeExpressAd feed, odd counts load the
        // NativeExpressADView feed.
        int nativeCount = MMKVUtils.INSTANCE.getInt("fav_ad_fetch_count", 0);
        if (nativeCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        // The counter grows on every call that passes the canLoadAd check, whether or not the ad
        // then loads.
        nativeCount++;
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count", nativeCount);
    }

    private void canLoadAdExcute() {
        // Ads stay allowed when the stored flag has never been written, since the default is true.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg event) {
        String tag = event.getTag();
        if (TextUtils.equals("TAG_UPDATE_ASSIGNMENT2_BY_USER", tag)) {
            // Reset before the call because favQuery2 sends curPage with the request; without it
            // the reload would fetch whichever page came next.
            curPage = 0;
            favQuery2(false);
        }
    }

}
