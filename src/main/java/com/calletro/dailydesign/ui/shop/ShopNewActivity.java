/*
 * Shows goods from getHaodankuItemlist in a two-column grid, one page at a time. initView builds
 * the grid and loads the first page. Pull-to-refresh starts again from 1, and load-more continues
 * from minId, the cursor the last response returned. Each response either replaces or appends the
 * adapter data, and load-more stays enabled only after a full page. initListener uses the adapter
 * that initView creates, so it must run after initView. getListTitle and getDetailClass are
 * protected, so a subclass can override them.
 */
package com.calletro.dailydesign.ui.shop;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.model.HaodankuListModel;
import com.calletro.dailydesign.entity.shop.HaodankuItemListBean;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.shop.GoodsRvGvAdapter;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.calletro.dailydesign.widget.GridSpacingItemDecoration;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 去购物: goods of every category (haodanku/itemlist), page by page; a tap opens the goods detail.
 */
public class ShopNewActivity extends BaseActivity {
    /** Page size asked for; a shorter page is the last one. */
    private static final int PAGE_SIZE = 10;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvGoods;
    /**
     * Created in initView; initListener and every response read it.
     */
    private GoodsRvGvAdapter goodsRvGvAdapter;
    /** Paging cursor of the next page, as the last response gave it. */
    private int minId = 1;

    /**
     * Text for the top bar set up in initView.
     */
    protected String getListTitle() {
        return "去购物";
    }

    /**
     * Activity started on a tap; it gets the goods' item id under the "ITEM_ID" extra.
     */
    protected Class<?> getDetailClass() {
        return HdkDetailActivity.class;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goods_list);
    }

    @Override
    protected void initId() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        rvGoods = findViewById(R.id.rv_goods);
    }

    @Override
    public void initView() {
        TopBarViewUtils.initTopBarView(findViewById(R.id.rl_top_bar), v -> finish(), getListTitle());
        // The span count 2 here must match the GridLayoutManager's 2 columns on the next line, or
        // the spacing is worked out for the wrong number of columns.
        rvGoods.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtil.dp2px(8.0F, this), true));
        rvGoods.setLayoutManager(new GridLayoutManager(this, 2));
        goodsRvGvAdapter = new GoodsRvGvAdapter(this);
        rvGoods.setAdapter(goodsRvGvAdapter);
        // The first page is requested at once, with no refresh gesture.
        loadGoods(1);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadGoods(1));
        // minId holds whatever the last successful response set, so an error leaves it unchanged
        // and the same page is asked for again.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadGoods(minId));
        goodsRvGvAdapter.setOnItemClickListener(new GoodsRvGvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(ShopNewActivity.this, getDetailClass());
                // position indexes getAllData directly, so adapter positions must line up
                // one-to-one with the data list.
                intent.putExtra("ITEM_ID", goodsRvGvAdapter.getAllData().get(position).getItemid());
                startActivity(intent);
            }
        });
    }

    /**
     * start 1 asks for the first page and replaces the list; any other cursor appends.
     */
    private void loadGoods(int start) {
        HaodankuListModel data = new HaodankuListModel();
        // The page size is sent as a string; onNext compares the returned count with the same
        // PAGE_SIZE.
        data.setBack(String.valueOf(PAGE_SIZE));
        data.setCid("0");
        data.setMin_id(start);
        data.setNav("3");
        data.setSort("0");
        Gson gson = new Gson();
        String param = gson.toJson(data);
        Logger.v("call_http_param" + param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), param);
        BaseCom.getHaodankuItemlist(requestBody, new AppointSubscriber<HaodankuResultReturn>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Both finish calls are made because one callback serves both refresh and
                // load-more and does not know which one started it.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                showToast("获取数据失败");
            }

            @Override
            public void onNext(HaodankuResultReturn returnObj) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // The result field holds a JSON string, parsed a second time into the item list.
                HaodankuItemListBean model = gson.fromJson(returnObj.getResult(), HaodankuItemListBean.class);
                // Gson gives null for a null or empty result; the list, the cursor and the
                // load-more state then stay as they were.
                if (model == null) {
                    return;
                }
                // This is the start the request was made with, not the cursor in the response.
                if (start == 1) {
                    goodsRvGvAdapter.setAllData(model.getData());
                } else {
                    goodsRvGvAdapter.setAddData(model.getData());
                }
                // Stored before load-more is enabled, so the next load-more asks for the page
                // after this one.
                minId = model.getMin_id();
                // For example, 10 items back enables load-more, while 7 items, or a null list,
                // disables it.
                mRefreshLayout.setEnableLoadMore(model.getData() != null && model.getData().size() == PAGE_SIZE);
            }
        });
    }
}
