/*
 * Shows the signed-in user's assignments and lets them open existing homework or start new
 * homework on each one. initView reads assignmentType and bookId from the intent and calls
 * favQuery2. For type 1 that method asks BaseCom for page curPage; for any other type it asks for
 * the book's whole list. It then fills assignmentBeanList with an optional Integer marker for the
 * VIP tip row, followed by the returned beans. The SlimAdapter picks a row layout by each
 * element's class, and tapping an open assignment row leads to its last homework, a status tip, or
 * the homework-type sheet from homeWorkTypeSelect. An EventBus message with the assignment tag
 * reloads from the first page.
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
import com.calletro.dailydesign.ui.fragment.HomeWorkStatusTipsDialogFragment;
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

public class DailyPriticingListActivity extends BaseActivity {

    /**
     * The list the adapter is first given and the list the ad loaders insert into; favQuery2 later
     * hands the adapter assignmentBeanList instead.
     */
    private List<Object> allList = new ArrayList<>();

    private ImageView backIv;
    private TextView centerTitle;
    private FrameLayout empty_view;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    private SmartRefreshLayout mRefreshLayout = null;
    /**
     * Page number sent by the next type-1 request. It is 0 before anything loads and rises by one
     * after each non-empty reply, so the first successful load leaves it at 1 and the first
     * load-more asks for page 1.
     */
    private int curPage = 0;
    /**
     * 1 selects the paged list and the first title; any other value selects the unpaged list for
     * bookId and the other title.
     */
    private int assignmentType = 1;
    private BottomView mWorkTypeDialog;
    /** The assignment of the latest homeWorkTypeSelect call, which the sheet's choices open. */
    private AssignmentListRespNew.AssignmentBean selectedAssignment;
    /**
     * Rows handed to the adapter by favQuery2: an optional Integer 0 for the VIP tip row, then
     * AssignmentBean items in the order they arrived.
     */
    List<Object> assignmentBeanList = new ArrayList<>();


    /**
     * Sent only with the book-list request; it is 0 when the intent carries no bookId.
     */
    private int bookId = 0;

    /**
     * Gate for fetchAd; it stays false until canLoadAdExcute reads the stored setting.
     */
    boolean canLoadAd = false;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        registerEvent();
        // Read before the title, the load-more switch and the first request below, because all
        // three depend on it.
        assignmentType = getIntent().getIntExtra("assignmentType", 1);

        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();

        backIv = findViewById(R.id.ib_back);
        empty_view = findViewById(R.id.empty_view);
        centerTitle = findViewById(R.id.center_title_tv);
        centerTitle.setText(assignmentType == 1 ? "题目列表" : "训练营");

        bookId = getIntent().getIntExtra("bookId", 0);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(null);
        initCommonSlimAdapter();
        // The adapter starts on the empty allList; the first successful reply swaps in
        // assignmentBeanList.
        slimAdapter.updateData(allList);
        mRefreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is off. The first page comes from the call at the end of initView, and
        // later pages of type 1 come from load-more; the book list (any other type) is unpaged
        // and comes whole, so it has no load-more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(assignmentType == 1);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Passing true makes favQuery2 append the next page instead of clearing the list.
                favQuery2(true);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Initial load, which clears the rows and resets curPage when the reply arrives.
        favQuery2(false);
    }


    /**
     * Stores the tapped assignment and shows the homework-type sheet. The sheet and its three
     * button handlers are built only when no sheet is currently held.
     */
    public void homeWorkTypeSelect(AssignmentListRespNew.AssignmentBean data) {
        selectedAssignment = data;
        if (mWorkTypeDialog == null) {
            mWorkTypeDialog = new BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_homework_select);
            mWorkTypeDialog.setAnimation(R.style.BottomToTopAnim);
            View contentView = mWorkTypeDialog.getView();
            // The content view may already be attached to a parent, and a view can have only one.
            // Emptying that parent detaches it before the sheet shows it.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (EmptyUtils.isNotEmpty(parent)) {
                parent.removeAllViews();
            }
            contentView.findViewById(R.id.homework_add_txt_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                    // The two choices differ only in workType; the editor also receives
                    // assignmentType and the id and title from selectedAssignment.
                    Intent intent = new Intent(DailyPriticingListActivity.this, HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType", assignmentType);
                    intent.putExtra("assignmentId", selectedAssignment.getId());
                    intent.putExtra("assignmentTitle", selectedAssignment.getTitle());
                    intent.putExtra("workType", 1);//文字作业
                    ActivityUtils.startActivity(intent);
                }
            });

            contentView.findViewById(R.id.homework_add_pic_video_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                    Intent intent = new Intent(DailyPriticingListActivity.this, HomeWorkEditActivity.class);
                    intent.putExtra("assignmentType", assignmentType);
                    intent.putExtra("assignmentId", selectedAssignment.getId());
                    intent.putExtra("assignmentTitle", selectedAssignment.getTitle());
                    intent.putExtra("workType", 2);//图文作业
                    ActivityUtils.startActivity(intent);
                }
            });

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWorkTypeDialog();
                }
            });
        }

        // Shown on every call, whether the sheet is newly built or reused.
        mWorkTypeDialog.showBottomViewHeightWrap(true);
    }

    private void hideWorkTypeDialog() {
        if (EmptyUtils.isNotEmpty(mWorkTypeDialog)) {
            mWorkTypeDialog.dismissBottomView();
        }
        // The dialog is dropped after a dismissal through its buttons, so the next call builds a
        // new one. A sheet closed by back or a touch outside is reused; its listeners read
        // selectedAssignment, so either way the latest assignment opens.
        mWorkTypeDialog = null;
    }

    /**
     * Registers one row binder per data class, and SlimAdapter picks the binder from each
     * element's type. An Integer in the list therefore becomes the VIP tip row and a bean becomes
     * an assignment row.
     */
    private void initCommonSlimAdapter() {
        slimAdapter = SlimAdapter.create()
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<TTNativeExpressAd>() {
                    @Override
                    public void onInject(TTNativeExpressAd data, IViewInjector injector) {
                        // When the ad has no view, nothing is bound and the container keeps
                        // whatever it held before.
                        View adView = data.getExpressAdView();
                        if (adView != null) {
                            FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                            viewGroup.removeAllViews();
                            // A recycled ad view may still sit in an earlier row's container.
                            // Android throws if a view that has a parent is added again, so that
                            // old parent is emptied first.
                            if (adView.getParent() != null) {
                                ViewGroup vg = (ViewGroup) adView.getParent();
                                vg.removeAllViews();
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
                                        // After rendering, the container height is set to 142 dp
                                        // whatever size the ad reports; the reported width and
                                        // height are only logged.
                                        lp.height = SizeUtils.dp2px(142);
                                    }
                                    viewGroup.setLayoutParams(lp);
                                    Log.e("tag", "渲染成功 + width is : " + width + " height  is: " + height);
                                }
                            });
                            // render runs after the listener is attached, so onRenderSuccess can
                            // resize the container.
                            data.render();
                        }
                    }
                })
                .register(R.layout.home_article_pangolin_ad_item, new SlimInjector<NativeExpressADView>() {
                    @Override
                    public void onInject(NativeExpressADView adView, IViewInjector injector) {
                        FrameLayout viewGroup = injector.findViewById(R.id.home_article_ad_layout);
                        // The container is cleared before the null check, so a null ad leaves an
                        // empty container rather than a stale ad.
                        viewGroup.removeAllViews();
                        if (adView != null) {
                            if (adView.getParent() != null) {
                                ViewGroup vg = (ViewGroup) adView.getParent();
                                // Only the ad view itself leaves its old parent here, whereas the
                                // other ad binder empties that whole parent.
                                vg.removeView(adView);
                            }
                            viewGroup.addView(adView);
                            adView.render();
                        }
                    }
                })
                .register(R.layout.daily_pritising_vip_tips_layout, new SlimInjector<Integer>() {
                    @Override
                    public void onInject(Integer data, IViewInjector injector) {
                        injector.clicked(R.id.pritising_get_vip_tv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host prefix comes from SFGlobal.env, so the VIP page follows
                                // the configured environment.
                                String url = "http://" + SFGlobal.env + "m.app.example/#/vip?p=60";
                                ThemeWebViewActivity.jump(DailyPriticingListActivity.this, url);
                            }
                        });

                    }
                })
                .register(R.layout.daily_pritising_homework_add_new_item_layout, new SlimInjector<AssignmentListRespNew.AssignmentBean>() {
                    @Override
                    public void onInject(AssignmentListRespNew.AssignmentBean data, IViewInjector injector) {
                        injector.text(R.id.pritising_homework_title, data.getTitle());

                        ExpandableTextView expandableTextView = (ExpandableTextView) injector.findViewById(R.id.pritising_homework_desc);
                        expandableTextView.setContent(data.getDes());

                        ImageView rightArrowIV = (ImageView) injector.findViewById(R.id.assignment_right_iv);
                        // A useFlag of 2 marks a locked assignment, which gets the lock icon, half
                        // opacity, a disabled root and no new click handler. Any other value shows
                        // the arrow and an active row.
                        rightArrowIV.setImageResource(data.getUseFlag() == 2 ? R.drawable.suo : R.drawable.rightarrwoo);

                        View rootLayout = injector.findViewById(R.id.home_article_root_layout);
                        if (data.getUseFlag() == 2) {
                            rootLayout.setAlpha(0.5f);
                            rootLayout.setEnabled(false);
                        } else {
                            rootLayout.setAlpha(1.0f);
                            rootLayout.setEnabled(true);
                            injector.clicked(R.id.home_article_root_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (data.getLastHomeWorkStatus() == 2) {//进行中的 不能重新编辑
                                        HomeWorkStatusTipsDialogFragment.Companion.newInstance().show(getSupportFragmentManager(), "homework_status_tips_dialog");
                                    } else {
                                        // A non-zero lastHomeWorkId means homework already exists,
                                        // so its detail page opens with item type 7. A value of 0
                                        // means there is none yet, so the type sheet lets the user
                                        // start one.
                                        if (data.getLastHomeWorkId() != 0) {
                                            Intent intent = new Intent(DailyPriticingListActivity.this, DetailWebViewActivity.class);
                                            intent.putExtra("ITEM_ID", data.getLastHomeWorkId());
                                            intent.putExtra("ITEM_TYPE", 7);
                                            intent.putExtra("WEB_VIEW_TITLE", "");
                                            intent.putExtra("ASSIGNMENT_TYPE", assignmentType);
                                            startActivity(intent);
                                        } else {
                                            homeWorkTypeSelect(data);
                                        }
                                    }
                                }
                            });

                        }
                    }
                })
                .attachTo(rv);
    }

    /**
     * With loadMOre true the reply is appended; with false the list is cleared and rebuilt. Type 1
     * requests page curPage with a size of 10; other types request the book's whole list, and both
     * branches handle the reply the same way.
     */
    private void favQuery2(boolean loadMOre) {

        if (assignmentType == 1) {
            BaseCom.getAssignmentListByUser((int) SharedPreferenceUtil.getUserId(), assignmentType, SharedPreferenceUtil.getUserSessionKey(), curPage, 10, new AppointSubscriber<AssignmentListRespNew>() {
                @Override
                public void onNext(AssignmentListRespNew alrn) {
                    super.onNext(alrn);

                    Logger.v("call_http_success getAssignmentList:" + new Gson().toJson(alrn));
                    // Called before any branching, and again in onError, so the load-more footer
                    // stops in every outcome.
                    mRefreshLayout.finishLoadMore();
                    if (loadMOre) {
                        // An empty page changes nothing and leaves curPage as it is, so the next
                        // load-more asks for the same page.
                        if (alrn != null && !alrn.getData().isEmpty()) {
                            curPage++;
                            assignmentBeanList.addAll(alrn.getData());
                            slimAdapter.updateData(assignmentBeanList);
                        }
                    } else {
                        assignmentBeanList.clear();
                        // The request above was already sent with curPage's value at call time.
                        // That is why onRefreshEvent zeroes curPage before calling, rather than
                        // relying on this reset.
                        curPage = 0;
                        if (alrn != null && !alrn.getData().isEmpty()) {
                            if (!Constant.IS_VIP) {
                                // Integer 0 is a placeholder whose class selects the VIP tip
                                // layout. It is added only when there are rows, so an empty reply
                                // shows just the empty view.
                                assignmentBeanList.add(0);
                            }
                            // After the first page curPage is 1. For example, three later
                            // load-mores that each return rows leave it at 4.
                            curPage++;
                            assignmentBeanList.addAll(alrn.getData());
                            slimAdapter.updateData(assignmentBeanList);
                            empty_view.setVisibility(View.GONE);
                        } else {
                            // The cleared list is still pushed to the adapter, so rows from an
                            // earlier load disappear.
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
        } else {
            // The book request carries no page arguments; curPage still counts replies but is
            // never sent.
            BaseCom.getAssignmentListByUserWithBook(bookId, (int) SharedPreferenceUtil.getUserId(), assignmentType, SharedPreferenceUtil.getUserSessionKey(), new AppointSubscriber<AssignmentListRespNew>() {
                @Override
                public void onNext(AssignmentListRespNew alrn) {
                    super.onNext(alrn);
                    Logger.v("call_http_success getAssignmentList:" + new Gson().toJson(alrn));
                    mRefreshLayout.finishLoadMore();
                    if (loadMOre) {
                        if (alrn != null && !alrn.getData().isEmpty()) {
                            curPage++;
                            assignmentBeanList.addAll(alrn.getData());
                            slimAdapter.updateData(assignmentBeanList);
                        }
                    } else {
                        assignmentBeanList.clear();
                        curPage = 0;
                        if (alrn != null && !alrn.getData().isEmpty()) {
                            if (!Constant.IS_VIP) {
                                assignmentBeanList.add(0);
                            }
                            curPage++;
                            assignmentBeanList.addAll(alrn.getData());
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
     * Loads one express ad and inserts it as the fourth row of the latest batch, at showPosition =
     * size + 3 - curSize, where curSize is that batch's length. For example, 20 rows after a batch
     * of 10 gives index 13. Batches of 3 or fewer, or a position at or past the end, get no ad.
     */
    private void getFeedAd(int curSize) {
        AdManger.getInstance().loadFeedPangolin("945489699", null, new AdManger.LoadPangoLinBannerCallBack() {
            @Override
            public void onExpressAdLoad(TTNativeExpressAd ad) {
                int showPosition = (allList.size() + 3) - curSize;
                Log.e("tag", "insert position is: " + showPosition);
                if (curSize > 3 && showPosition < allList.size()) {
                    Log.e("tag", "1");
                    allList.add(showPosition, ad);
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
     * Uses the same placement rule as getFeedAd, but for the other ad SDK's native view.
     */
    private void getQQFeedAd(int curSize) {
        AdManger.getInstance().initNativeExpressAD(this, new AdManger.LoadQQNativeExpressAdListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onExpressAdLoad(NativeExpressADView adView) {
                int showPosition = (allList.size() + 3) - curSize;
                if (curSize > 3 && showPosition < allList.size()) {
                    allList.add(showPosition, adView);
                    slimAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExpressRenderSuccess() {

            }
        });
    }

    /**
     * Alternates the two ad sources through a counter kept in MMKV, so the choice carries across
     * screens and launches. Even counts use getFeedAd and odd ones use getQQFeedAd. The counter
     * rises on every call that passes the gate, whether or not an ad arrives.
     */
    private void fetchAd(int curSize) {
        if (!canLoadAd) return;
        int fetchCount = MMKVUtils.INSTANCE.getInt("fav_ad_fetch_count", 0);
        if (fetchCount % 2 == 0) {
            getFeedAd(curSize);
        } else {
            getQQFeedAd(curSize);
        }
        fetchCount++;
        MMKVUtils.INSTANCE.putInt("fav_ad_fetch_count", fetchCount);
    }

    private void canLoadAdExcute() {
        // Defaults to true when the key has never been stored.
        canLoadAd = MMKVUtils.INSTANCE.getBoolean("app_other_ad_config", true);
    }

    /**
     * Delivered on the main thread, so the list and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMsg event) {
        if (TextUtils.equals("TAG_GET_ASSIGNMENT_BY_USER", event.getTag())) {
            // Zeroed before the call because favQuery2 sends curPage as it stands, so the reload
            // asks for page 0.
            curPage = 0;
            favQuery2(false);
        }
    }

}
