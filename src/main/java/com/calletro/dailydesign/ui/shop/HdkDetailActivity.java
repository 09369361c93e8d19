/*
 * Product detail screen, filled by two separate requests keyed by the "ITEM_ID" extra. loadDetail
 * fills the picture, title and prices and sets mUrl and mPid, which the buy button needs. Until
 * that reply arrives, or if it fails, mUrl stays null and buy does nothing. loadSimilar fills a
 * two-column grid, and a tap there opens another instance of the running class for the tapped
 * item. Both replies carry their payload as a JSON string in getResult, which is parsed again with
 * Gson.
 */
package com.calletro.dailydesign.ui.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.PixelUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.shop.HaodankuItemListBean;
import com.calletro.dailydesign.entity.shop.HaodankuResultReturn;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.shop.GoodsRvGvAdapter;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.Logger;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.calletro.dailydesign.widget.GridSpacingItemDecoration;
import com.google.gson.Gson;

/**
 * 商品详情 ("ITEM_ID"): picture, title, price and price after the coupon, similar goods; the buy
 * button opens the item's Taobao page in AliWebViewActivity.
 */
public class HdkDetailActivity extends BaseActivity {
    private ImageView ivPic;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvEndPrice;
    private RecyclerView rvSimilar;
    private GoodsRvGvAdapter similarAdapter;
    private String itemId;
    /**
     * Built from the item id once the detail arrives; null before that.
     */
    private String mUrl;
    /**
     * Set from the detail reply and passed on as "PID" with the link.
     */
    private String mPid;

    /**
     * The goods service's answer of getItemDetail, inside HaodankuResultReturn's result.
     */
    private static class ItemDetail {
        /**
         * The field name must stay "data" for Gson to map the JSON key onto it.
         */
        private HaodankuItemListBean.DataBean data;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_goods_detail);
    }

    @Override
    protected void initId() {
        ivPic = findViewById(R.id.iv_goods_pic);
        tvTitle = findViewById(R.id.tv_goods_title);
        tvPrice = findViewById(R.id.tv_goods_price);
        tvEndPrice = findViewById(R.id.tv_goods_end_price);
        rvSimilar = findViewById(R.id.rv_similar);
    }

    @Override
    public void initView() {
        itemId = getIntent().getStringExtra("ITEM_ID");
        TopBarViewUtils.initTopBarView(findViewById(R.id.rl_top_bar), v -> finish(), "商品详情");
        // The span count 2 matches the two-column GridLayoutManager below.
        rvSimilar.addItemDecoration(new GridSpacingItemDecoration(2, PixelUtil.dp2px(8.0F, this), true));
        rvSimilar.setLayoutManager(new GridLayoutManager(this, 2));
        similarAdapter = new GoodsRvGvAdapter(this);
        rvSimilar.setAdapter(similarAdapter);
        loadDetail();
        loadSimilar();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_buy).setOnClickListener(v -> {
            // A tap before loadDetail succeeds is ignored.
            if (EmptyUtils.isNotEmpty(mUrl)) {
                Intent intent = new Intent(this, AliWebViewActivity.class);
                intent.putExtra("url", mUrl);
                intent.putExtra("PID", mPid);
                startActivity(intent);
            }
        });
        similarAdapter.setOnItemClickListener(new GoodsRvGvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getClass() is used so that a subclass such as TodayGoodsDetailActivity opens
                // itself again; each tap adds another detail screen.
                Intent intent = new Intent(HdkDetailActivity.this, HdkDetailActivity.this.getClass());
                intent.putExtra("ITEM_ID", similarAdapter.getAllData().get(position).getItemid());
                startActivity(intent);
            }
        });
    }

    private void loadDetail() {
        showNetProgress();
        // BaseCom's first argument goes to ApiService's sessionKey, the second to itemid.
        BaseCom.getItemDetail(getUserSessionKey(), itemId, new AppointSubscriber<HaodankuResultReturn>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideNetProgress();
                showToast("获取商品失败");
            }

            @Override
            public void onNext(HaodankuResultReturn returnobj) {
                hideNetProgress();
                Gson gson = new Gson();
                Logger.v("call_http_success:" + gson.toJson(returnobj));
                // getResult holds the JSON text, parsed a second time. A null model or missing
                // data leaves the screen empty after the progress is hidden.
                ItemDetail model = gson.fromJson(returnobj.getResult(), ItemDetail.class);
                if (model == null || model.data == null) {
                    return;
                }
                HaodankuItemListBean.DataBean item = model.data;
                mPid = returnobj.getPid();
                // The link is rebuilt from the item id with itemUrl rather than taken from the
                // reply.
                mUrl = AliWebViewActivity.itemUrl(item.getItemid());
                GlideUtils.display(ivPic, item.getItempic());
                tvTitle.setText(item.getItemtitle());
                // Prices are shown as given. For example, an end price of "19.9" shows "券后 ¥19.9".
                tvEndPrice.setText("券后 ¥" + item.getItemendprice());
                tvPrice.setText("原价 ¥" + item.getItemprice());
            }
        });
    }

    private void loadSimilar() {
        // Runs alongside loadDetail without the progress indicator, and does not wait for the
        // detail.
        BaseCom.getSimilarInfo(getUserSessionKey(), itemId, new AppointSubscriber<HaodankuResultReturn>() {
            @Override
            public void onNext(HaodankuResultReturn returnobj) {
                HaodankuItemListBean model = new Gson().fromJson(returnobj.getResult(), HaodankuItemListBean.class);
                // A null model or null data leaves the similar grid as it was.
                if (model != null && model.getData() != null) {
                    similarAdapter.setAllData(model.getData());
                }
            }
        });
    }
}
