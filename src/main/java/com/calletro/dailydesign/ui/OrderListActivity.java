/*
 * A paged list of the user's course orders, asked for with status 0 and loaded through the shared
 * PagedSlimList. Each row shows the course name, its price after a "￥" label, and either a
 * waiting-for-payment mark or the order's creation time, next to a cover with corner radius 6. A
 * tap opens DetailWebViewActivity for the order's target course.
 */
package com.calletro.dailydesign.ui;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;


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

    /**
     * Holds the paging state; queryOrders reports each answer or failure back to it.
     */
    private PagedSlimList list;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_fav_layout);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFDD15).init();
        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.center_title_tv)).setText("我的订单");
        // The layout is shared with the open-eye list, which is why the same refreshLayout,
        // empty_view and home_rv ids are found here.
        list = new PagedSlimList(findViewById(android.R.id.content), SlimAdapter.create()
                .register(R.layout.courselist_item, new SlimInjector<OrderListReturn.OrderBean>() {
                    @Override
                    public void onInject(OrderListReturn.OrderBean data, IViewInjector injector) {
                        injector.text(R.id.home_article_title_tv1, data.getName());
                        injector.text(R.id.book_tip_tv, " ￥");
                        // The price is set as the text the order carries, with no formatting
                        // applied here.
                        injector.text(R.id.book_price_tv, data.getActPrice());
                        // 10 is an order still waiting for payment.
                        injector.text(R.id.book_origin_price_tv, data.getStatus() == 10 ? "待支付" : data.getCreateTime());
                        GlideUtils.displayHasConers((ImageView) injector.findViewById(R.id.home_article_iv), data.getCover(), 6);
                        // The row opens the course by its target id, not the order id, and the
                        // course name is passed as the page title.
                        injector.clicked(R.id.home_article_root_layout, v -> {
                            Intent intent = new Intent(OrderListActivity.this, DetailWebViewActivity.class);
                            intent.putExtra("ITEM_ID", data.getTargetId());
                            // The type value 4 is passed as it stands with the item id.
                            intent.putExtra("ITEM_TYPE", 4);
                            intent.putExtra("WEB_VIEW_TITLE", data.getName());
                            ActivityUtils.startActivity(intent);
                        });
                    }
                }), this::queryOrders);
    }

    private void queryOrders(int page, boolean loadMore) {
        // BaseCom takes the status first and the page last (see its comment on the mapping).
        BaseCom.courseOrderList(STATUS_ALL, SharedPreferenceUtil.getUserSessionKey(), page, new AppointSubscriber<OrderListReturn>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The load-more flag decides whether a failure shows the empty view (a failed
                // first load) or only stops the load-more spinner.
                list.onError(loadMore);
            }

            @Override
            public void onNext(OrderListReturn olr) {
                Logger.v("call_http_success:" + new Gson().toJson(olr));
                // A null answer becomes null data, so PagedSlimList handles it as an empty page
                // and either shows the empty view or ends load-more.
                list.onPage(olr == null ? null : olr.getData(), loadMore);
            }
        });
    }
}
