/*
 * One shared GetFreeBuyListUtils fetches every page. refreshData resets or keeps mPage, installs
 * fresh error and success listeners for that mode, then asks for page mPage. Each success advances
 * mPage and either replaces or extends the adapter's rows, and a short page ends load more.
 * Tapping a row posts its itemId with the session key, then opens a screen chosen by the returned
 * code.
 */
package com.calletro.dailydesign.biz.zeroshop;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calletro.baselibrary.base.BaseActivity;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.dailydesign.R;
import com.calletro.dailydesign.biz.zeroshop.model.FreeBuyProduct;
import com.calletro.dailydesign.biz.zeroshop.model.FreeResponse;
import com.calletro.dailydesign.entity.ZeroBuyAuthResBean;
import com.calletro.dailydesign.net.BaseCom;
import com.calletro.dailydesign.net.retrofit.AppointSubscriber;
import com.calletro.dailydesign.net.retrofit.BaseNextNetUtils;
import com.calletro.dailydesign.ui.shop.AliWebViewActivity;
import com.calletro.dailydesign.ui.shop.AliauthwebviewActivity;
import com.calletro.dailydesign.utils.GlideUtils;
import com.calletro.dailydesign.utils.TopBarViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 0元购: the free-buy goods, page by page. A tap reports the click; the answer's code opens the
 * goods page (100) or the Taobao authorisation that must come first (102).
 */
public class ZeroShopListActivity extends BaseActivity {
    /**
     * This is used both as the requested page size and to detect the last page.
     */
    private static final int PAGE_SIZE = 10;

    //当前页码, 0 is the first page
    private int mPage = 0;
    private RecyclerView rvGoods;
    private BaseQuickAdapter<FreeBuyProduct, BaseViewHolder> mAdapter;
    private final GetFreeBuyListUtils mUtils = new GetFreeBuyListUtils(this);

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_zero_shop_list);
    }

    @Override
    public void initView() {
        TopBarViewUtils.initTopBarView(findViewById(R.id.rl_top_bar), v -> finish(), "0元购");
        rvGoods = findViewById(R.id.rv_goods);
        rvGoods.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<FreeBuyProduct, BaseViewHolder>(R.layout.item_zero_shop) {
            @Override
            protected void convert(BaseViewHolder helper, FreeBuyProduct item) {
                GlideUtils.display(helper.getView(R.id.iv_goods_pic), item.getImgUrl());
                helper.setText(R.id.tv_goods_title, item.getTitle());
                helper.setText(R.id.tv_goods_price, "原价 ¥" + item.getPrice());
            }
        };
        mAdapter.bindToRecyclerView(rvGoods);
        refreshData(false);
    }

    @Override
    public void initListener() {
        mAdapter.setOnLoadMoreListener(() -> refreshData(true), rvGoods);
        mAdapter.setOnItemClickListener((adapter, view, position) -> goodsClick(mAdapter.getItem(position)));
    }

    /**
     * The listeners are replaced on every call so that the callbacks see this call's isLoadMore.
     */
    private void refreshData(boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 0;
        }
        mUtils.setOnErrorListen(() -> {
            // A failed load more lets the adapter's footer retry. mPage is unchanged, so the retry
            // asks for the same page. A failed refresh only shows a toast and keeps the rows.
            if (isLoadMore) {
                mAdapter.loadMoreFail();
            } else {
                showToast("获取数据失败");
            }
        });
        mUtils.setOnNetListen(obj -> {
            FreeResponse response = (FreeResponse) obj;
            // A null answer or null data becomes a null list. A refresh then hands null to
            // setNewData, and load more adds nothing.
            List<FreeBuyProduct> list = response == null || response.getData() == null ? null : response.getData().getData();
            // mPage advances on every success, even an empty one. The first load asks for page 0
            // and leaves mPage at 1, the next load more asks for page 1, and a refresh starts over
            // at 0.
            mPage++;
            if (!isLoadMore) {
                mAdapter.setNewData(list);
            } else if (list != null) {
                mAdapter.addData(list);
            }
            // A page shorter than PAGE_SIZE is the last one.
            if (list == null || list.size() < PAGE_SIZE) {
                // For example, a page of 7 rows, or no list at all, ends load more.
                mAdapter.loadMoreEnd();
            } else {
                // Exactly 10 rows keep load more on; if the next page comes back empty, that page
                // ends it.
                mAdapter.loadMoreComplete();
            }
        });
        mUtils.getFreeBuyList(mPage);
    }

    private void goodsClick(FreeBuyProduct product) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("itemId", product.getItemId());
        // The body is the JSON object {"itemId": ...}, sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObj.toJSONString());
        BaseCom.freeBuyGoodsClick(SharedPreferenceUtil.getUserSessionKey(), body, new AppointSubscriber<ZeroBuyAuthResBean>() {
            @Override
            public void onNext(ZeroBuyAuthResBean bean) {
                // A null answer, or a code other than 100 or 102, leaves the screen as it is.
                if (bean == null) {
                    return;
                }
                if (bean.getCode() == 100) {
                    Intent intent = new Intent(ZeroShopListActivity.this, AliWebViewActivity.class);
                    // The goods page opens at the URL that itemUrl builds from the item id, while
                    // the authorisation screen gets the raw id under "itemid".
                    intent.putExtra("url", AliWebViewActivity.itemUrl(product.getItemId()));
                    startActivity(intent);
                } else if (bean.getCode() == 102) {
                    Intent intent = new Intent(ZeroShopListActivity.this, AliauthwebviewActivity.class);
                    intent.putExtra("itemid", product.getItemId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取0元购列表请求类: every sort and filter at 0 (none).
     */
    public static class GetFreeBuyListUtils extends BaseNextNetUtils<FreeResponse> {
        public GetFreeBuyListUtils(Object owner) {
            super(owner);
        }

        public void getFreeBuyList(int pageNo) {
            // forNet is given FreeResponse.class, the type that refreshData's success listener
            // casts the answer to.
            forNet(getMainApi().getFreeBuyList(SharedPreferenceUtil.getUserSessionKey(), pageNo, PAGE_SIZE, 0, 0, 0, 0), FreeResponse.class);
        }
    }
}
