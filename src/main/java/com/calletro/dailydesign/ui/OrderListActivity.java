package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.OrderListReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * The user's course orders, page by page; a tap opens the course's detail page.
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Order status asked for: 0 lists the orders of every status.
     */
    private static final int STATUS_ALL = 0;

    private FrameLayout empty_view;
    private RecyclerView rv;
    private SlimAdapter slimAdapter;
    private List<Object> allList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout = null;
    private int curPage = 1;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.center_title_tv)).setText("我的订单");
        mRefreshLayout = findViewById(R.id.refreshLayout);
        empty_view = findViewById(R.id.empty_view);
        rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        slimAdapter = SlimAdapter.create()
                .register(R.layout.courselist_item, new SlimInjector<OrderListReturn.OrderBean>() {
                    @Override
                    public void onInject(OrderListReturn.OrderBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.text(R.id.book_tip_tv, " ￥");
                        injector.text(R.id.book_price_tv, data.getActPrice());
                        // 10 is an order still waiting for payment.
                        injector.text(R.id.book_origin_price_tv, data.getStatus() == 10 ? "待支付" : data.getCreateTime());
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        injector.clicked(R.id.home_article_root_layout, v -> {
                            Intent intent = new Intent(OrderListActivity.this, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getTargetId());
                            intent.putExtra("ITEM_TYPE", 4);
                            intent.putExtra("WEB_VIEW_TITLE", data.getName());
                            ActivityUtils.startActivity(intent);
                        });
                    }
                })
                .attachTo(rv);
        slimAdapter.updateData(allList);
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> queryOrders(true));
        queryOrders(false);
    }

    private void queryOrders(boolean loadMore) {
        // BaseCom takes the status first and the page last (see its comment on the mapping).
        BaseCom.courseOrderList(STATUS_ALL, SharedPreferenceUtil.getUserSessionKey(), curPage, new AppointSubscriber<OrderListReturn>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
                if (!loadMore && allList.isEmpty()) {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(OrderListReturn olr) {
                Logger.v("call_http_success:" + new Gson().toJson(olr));
                mRefreshLayout.finishLoadMore();
                if (olr != null && olr.getData() != null && !olr.getData().isEmpty()) {
                    curPage++;
                    allList.addAll(olr.getData());
                    slimAdapter.updateData(allList);
                    empty_view.setVisibility(View.GONE);
                    mRefreshLayout.setEnableLoadMore(true);
                } else if (loadMore) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
