/*
 * Shows one assignment category, a daily exercise or a training camp chosen by the assignmentType
 * extra, as a two-column grid: an optional VIP tip, the user's current assignment card, a
 * recommendation header and submitted works. Two network calls fill assignmentBeanList and
 * resList, and each result rebuilds allList through dealAllData, which the SlimAdapter renders by
 * element class. Each non-empty page of works may trigger one feed ad, taken alternately from two
 * ad SDKs and inserted into allList after that page's rebuild. Tapping the assignment card opens a
 * bottom sheet whose two choices start the homework editor for that assignment.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.calletro.dailydesign.entity.GetAssignmentByUserResp;
import com.calletro.dailydesign.entity.HomeWorkListResp;
import com.calletro.dailydesign.entity.event.EventMsg;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.AdManger;
import com.calletro.dailydesign.utils.GlideUtils;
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
 * Only dealAllData and the two ad callbacks write to allList; everything else reads it or fills
 * one of the two source lists that dealAllData merges.
 */
public class DailyPracticing extends BaseActivity {

    private ImageView backIv;
    private FrameLayout empty_view;
    private TextView centerTitle, daily_list_icon_tv;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    /**
     * Mixed element list shown by the grid; each element's class picks its row layout through the
     * injectors in initSlimAdatper, and any class other than a work spans both columns.
     */
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Index of the next page to request; it starts at 0, goes up by one only for a non-empty page,
     * and is compared against the server's total page count.
     */
    private int curPage = 0;
    /**
     * Works from every loaded page, in arrival order; this class only appends to it and never
     * clears it.
     */
    List<HomeWorkListResp.HomeWorkBean> resList = new ArrayList<>();
    /**
     * Holds at most one bean, the user's current assignment, and is replaced as a whole on each
     * getAssignmentByUser response.
     */
    List<GetAssignmentByUserResp.AssignmentBean> assignmentBeanList = new ArrayList<>();
    private int assignmentType = 1;//作业分类 assignmentType 1每日一练 2训练营
    /**
     * Built lazily by homeWorkTypeSelect; while it is null, the next call builds and wires a new
     * sheet.
     */
    private BottomView mWorkTypeDialog;
    /** The assignment of the latest homeWorkTypeSelect call, which the sheet's choices open. */
    private GetAssignmentByUserResp.AssignmentBean selectedAssignment;

    /**
     * Opens the choice sheet for the given assignment; the sheet and its three listeners are built
     * only when the field is null, otherwise the existing sheet is shown again.
     */
    public void homeWorkTypeSelect(GetAssignmentByUserResp.AssignmentBean data){
        selectedAssignment = data;
        if (mWorkTypeDialog == null) {
            mWorkTypeDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_homework_select);
            mWorkTypeDialog.setAnimation(R.style.BottomToTopAnim);
            View view = mWorkTypeDialog.getView();
            ViewGroup group = (ViewGroup) view.getParent();
            if (EmptyUtils.isNotEmpty(group)) {
                group.removeAllViews();
            }
            // Both editor options send the same extras and differ only in workType, 1 here and 2
            // for the next option; each dismisses the sheet first, so the following tap builds it
            // anew.
            view.findViewById(R.id.homework_add_txt_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                    Intent intent = new Intent(DailyPracticing.this, HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType", assignmentType);
                    // Read at click time, so the id and title come from the bean of the latest
                    // call, not the one that was current when the sheet was built.
                    intent.putExtra("assignmentId", selectedAssignment.getId());
                    intent.putExtra("assignmentTitle", selectedAssignment.getTitle());
                    intent.putExtra("workType", 1);
                    ActivityUtils.startActivity(intent);
                }
            });
            view.findViewById(R.id.homework_add_pic_video_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                    Intent intent = new Intent(DailyPracticing.this, HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType", assignmentType);
                    intent.putExtra("assignmentId", selectedAssignment.getId());
                    intent.putExtra("assignmentTitle", selectedAssignment.getTitle());
                    intent.putExtra("workType", 2);
                    ActivityUtils.startActivity(intent);
                }
            });

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                }
            });
        }
        // Later calls reuse a dialog closed by back or a touch outside; its listeners read
        // selectedAssignment, so the latest bean opens.
        mWorkTypeDialog.showBottomViewHeightWrap(true);
    }

    /**
     * Dismisses only when a sheet exists, so a second call or a call before any sheet was built
     * just leaves the field null.
     */
    private void hideWorkTypeDialog() {
        if (EmptyUtils.isNotEmpty(mWorkTypeDialog))
            mWorkTypeDialog.dismissBottomView();
        // Clearing the field makes the next call build a new dialog.
        mWorkTypeDialog = null;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_daily_practicing_main_layout);
    }

    @Override
    public void initView() {
        registerEvent();
        // Defaults to 1 when the extra is absent; values other than 1 and 2 leave the title text
        // from the layout unchanged.
        assignmentType = getIntent().getIntExtra("assignmentType", 1);
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        daily_list_icon_tv = (TextView) findViewById(R.id.daily_list_icon_tv);
        backIv = (ImageView) findViewById(R.id.ib_back);
        empty_view = (FrameLayout) findViewById(R.id.empty_view);
        centerTitle = (TextView) findViewById(R.id.center_title_tv);
        if(assignmentType==1){
            centerTitle.setText("每日一练");
        }else if(assignmentType ==2 ){
            centerTitle.setText("训练营");
        }
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rv = (RecyclerView) findViewById(R.id.home_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // Works fill one of the two columns while the header string, the VIP marker, the
        // assignment card and both ad types take a full row. Example: with the VIP tip at index 0,
        // the card at 1 and the header at 2, the works at 3 and 4 share one row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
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
        slimAdapter.updateData(allList);
        // Refresh stays off entirely, and load more stays off until a page reports further pages;
        // when it fires, the listener calls getHomeList(true).
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getHomeList(true);
            }
        });

        // The stored ad flag is read before the first request, so fetchAd sees it when the first
        // page arrives.
        canLoadAdExcute();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The two loads run independently; whichever answers later rebuilds allList with the
        // current contents of both source lists.
        getHomeList(false);
        getAssignmentByUser();
        daily_list_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty session key counts as logged in; without one the login screen opens
                // instead of the list.
                if(!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())){
                    Intent intent = new Intent(DailyPracticing.this, DailyPriticingListActivity.class);
                    intent.putExtra("assignmentType", assignmentType);
                    ActivityUtils.startActivity(intent);
                } else {
                    ActivityUtils.startActivity(LoginActivity.class);
                }
            }
        });
    }

    /**
     * Rebuilds allList from scratch in a fixed order: the Integer 0 as VIP tip for non-VIP users,
     * the assignment card, the header string only when works exist, then every work. Ads inserted
     * earlier are lost by the clear. Example: a VIP user with no assignment and 4 works gets 5
     * entries with the header at index 0.
     */
    private void dealAllData(){
        allList.clear();
        if (!Constant.IS_VIP) {
            allList.add(0);
        }
        if(!assignmentBeanList.isEmpty()){
            allList.addAll(assignmentBeanList);
        }
        if (!resList.isEmpty()) {
            allList.add("推荐");
        }
        allList.addAll(resList);
        slimAdapter.updateData(allList);
    }

    private void getAssignmentByUser(){
        // A null response leaves the card as it was; a response with null data empties the list,
        // so the rebuilt grid drops the card.
        BaseCom.getAssignmentByUser((int)SharedPreferenceUtil.getUserId(), assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<GetAssignmentByUserResp>() {
            @Override
            public void onNext(GetAssignmentByUserResp getAssignmentByUserResp) {
                super.onNext(getAssignmentByUserResp);
                Logger.v("call_http_success GetAssignmentByUserResp:" + new Gson().toJson(getAssignmentByUserResp));
                if(getAssignmentByUserResp != null){
                    if(getAssignmentByUserResp.getData() != null){
                        assignmentBeanList.clear();
                        assignmentBeanList.add(getAssignmentByUserResp.getData());
                        dealAllData();
                    } else {
                        assignmentBeanList.clear();
                        dealAllData();
                    }
                }
            }
        });
    }

    /**
     * isLoardMore is true only when the refresh layout asked for the page, and that path must call
     * finishLoadMore to end its loading state.
     */
    private void getHomeList(boolean isLoardMore) {
        // Requests page curPage with up to 300 works per page.
        BaseCom.getHomeListShowForAssignmentType1(curPage, 300, assignmentType, SharedPreferenceUtil.getUserSessionKey(), (int)SharedPreferenceUtil.getUserId(), new AppointSubscriber<HomeWorkListResp>() {
            @Override
            public void onNext(HomeWorkListResp response) {
                super.onNext(response);
                Logger.v("call_http_success getHomeList:" + new Gson().toJson(response));
                if (isLoardMore) {
                    mRefreshLayout.finishLoadMore();
                    // A null response or an empty page changes nothing here: curPage stays, and
                    // the grid is not rebuilt.
                    if (response != null && !response.getResList().isEmpty()) {
                        curPage++;
                        resList.addAll(response.getResList());
                        dealAllData();
                        // Example: with totalPage 3, after pages 0 and 1 curPage is 2 and load
                        // more stays on; after page 2 it is 3 and load more turns off.
                        if (curPage < response.getPage().getTotalPage()) {
                            mRefreshLayout.setEnableLoadMore(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                        // The ad fetch comes after the rebuild, so the ad slot is computed from a
                        // list that already holds this page.
                        fetchAd(response.getResList().size());
                    }
                } else {
                    if (response != null && !response.getResList().isEmpty()) {
                        curPage++;
                        resList.addAll(response.getResList());

                        if (curPage < response.getPage().getTotalPage()) {
                            mRefreshLayout.setEnableLoadMore(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                        fetchAd(response.getResList().size());
                    }
                    // Rebuilt even when the first page is null or empty, so the VIP tip and the
                    // assignment card still appear.
                    dealAllData();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Rows are bound by the class of each allList element; both ad classes share one layout but
     * have separate injectors.
     */
    private void initSlimAdatper() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.daily_pritising_homework_show_item_layout, new SlimInjector<HomeWorkListResp.HomeWorkBean>() {
                    @Override
                    public void onInject(HomeWorkListResp.HomeWorkBean data, final IViewInjector injector) {
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.pritising_homework_show_item_iv), data.getWorkImgUrl());
                        // A work without an image shows the logo placeholder, and a work URL
                        // containing .mp4 shows the video badge; each branch sets visibility both
                        // ways because recycled rows keep the state of their previous item.
                        if(TextUtils.isEmpty(data.getWorkImgUrl())){
                            injector.visible(R.id.homework_logo_tips_iv);
                        }else{
                            injector.gone(R.id.homework_logo_tips_iv);
                        }
                        if(!TextUtils.isEmpty(data.getWorkUrl()) && data.getWorkUrl().contains(".mp4")){
                            injector.visible(R.id.homework_video_tips_iv);
                        }else{
                            injector.gone(R.id.homework_video_tips_iv);
                        }
                        injector.text(R.id.pritising_homework_show_item_title, data.getWorkTitle());
                        injector.text(R.id.pritising_homework_show_item_authorname, data.getUserName());
                        injector.clicked(R.id.daily_pritising_homework_show_root_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the work's detail page with its id, the fixed item type 7
                                // and its title.
                                Intent intent = new Intent(DailyPracticing.this, DetailWebViewActivity.class);
                                intent.putExtra("ITEM_ID", data.getId());
                                intent.putExtra("ITEM_TYPE", 7);
                                intent.putExtra("WEB_VIEW_TITLE", data.getWorkTitle());
                                startActivity(intent);
                            }
                        });
                    }
                })
                .register(R.layout.daily_pritising_vip_tips_layout, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, final IViewInjector injector) {
                        injector.clicked(R.id.pritising_get_vip_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host part of the VIP page address is built from
                                // SFGlobal.env, so it changes with that value.
                                String mUrl = "http://" + SFGlobal.env + "m.app-host.example/#/vip?p=60";
                                ThemeWebViewActivity.jump(DailyPracticing.this, mUrl);
                            }
                        });
                    }
                })
                .register(R.layout.daily_pritising_homework_add_item2_layout,new SlimInjector<GetAssignmentByUserResp.AssignmentBean>() {
                    @Override
                    public void onInject(GetAssignmentByUserResp.AssignmentBean data, final IViewInjector injector) {
                        injector.text(R.id.pritising_homework_title,data.getTitle());
                        ExpandableTextView expandableTextView = (ExpandableTextView) injector.findViewById(R.id.pritising_homework_desc);
                        expandableTextView.setContent(data.getDes());
                        // The add button and the whole card both open the choice sheet for this
                        // bean.
                        injector.clicked(R.id.pritising_homework_add, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeWorkTypeSelect(data);
                            }
                        });
                        injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeWorkTypeSelect(data);
                            }
                        });
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        final View adView = data.getExpressAdView();

                        if (adView != null) {
                            final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);

                            // The slot is emptied first because a recycled row may still hold
                            // another ad. An Android view can have only one parent, so the ad view
                            // is taken out of its old container before addView, which would
                            // otherwise throw.
                            viewGroup.removeAllViews();
                            if (adView.getParent() != null) {
                                ViewGroup parentView = (ViewGroup) adView.getParent();
                                parentView.removeAllViews();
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

                                    // After a successful render the container height is fixed at
                                    // 142 dp, whatever width and height the SDK reports.
                                    ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                                    if (params != null) {
                                        params.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(params);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // render is called only after the listener is set, so the render
                            // callbacks reach it.
                            data.render();
                        }
                    }
                }).register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView data, IViewInjector injector) {
                        final FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // Same detach-then-add steps as the other ad row, except that only the ad
                        // itself is removed from its old parent rather than all of that parent's
                        // children.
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
                    // The header row has no data to bind; its layout is static.
                    @Override
                    public void onInject(String data, IViewInjector injector) {

                    }
                }).attachTo(rv);
    }

    /**
     * Runs on the main thread; only the assignment-refresh tag reloads the card, and other tags
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg messageEvent) {
        if (TextUtils.equals("TAG_GET_ASSIGNMENT_BY_USER", messageEvent.getTag())) {
            getAssignmentByUser();
        }
    }

    boolean canLoadAd = false;

    private void canLoadAdExcute() {
        // Defaults to true when the key was never stored.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    //穿山甲的广告
    private void getFeedAd(final int curSize) {
        AdManger.getInstance().loadFeedPangolin("945489699", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                // Worked example: a non-VIP user with one assignment and a first page of 10 works
                // gives 1 + 1 + 1 + 10 = 13 entries, so 13 - 10 + 3 = 6. That slot falls after the
                // third work of the page; ads of earlier pages were dropped by dealAllData. The
                // size is read when the callback fires, not when the page arrived.
                int position = (allList.size() - curSize) + 3;
                Log.e("tag", "insert position is: " + position);
                // No ad for pages of three or fewer works, or when the slot would lie at or past
                // the end of the list.
                if (curSize > 3 && position < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(position, ad);
                    // A full rebind follows because one insert shifts the positions of every later
                    // row.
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

    //广点通广告
    private void getQQFeedAd(final int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                // Same slot rule as the Pangolin callback. Example: size 13 and curSize 10 give
                // index 6.
                int position = (allList.size() - curSize) + 3;
                // Same guards as the Pangolin callback: more than three works on the page and a
                // slot inside the list.
                if (curSize > 3 && position < allList.size()) {
                    allList.add(position, adView);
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

    // alternates between the two ad sources on each fetch
    private void fetchAd(int curSize) {
        // With ads turned off, the counter is not advanced either.
        if (!canLoadAd) {
            return;
        }
        // The counter is kept in MMKV storage, so the alternation continues across visits: even
        // counts load the Pangolin feed and odd counts load the NativeExpressADView source, e.g.
        // 0, 2, 4 against 1, 3.
        int fetchCount = MMKVUtils.INSTANCE.getInt("navi_ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        // Stored after choosing, so the next page uses the other source even if this one's load
        // fails.
        MMKVUtils.INSTANCE.putInt("navi_ad_fetch_count", fetchCount);
    }

}
