package com.calletro.dailydesign.todaygoods;

import android.content.Context;

import com.calletro.dailydesign.shop.GoodsRvGvAdapter;

/**
 * Today's goods grid: the same cells, paging and clicks as the goods search grid.
 */
public class TodayGoodsRvGvAdapter extends GoodsRvGvAdapter {

    public TodayGoodsRvGvAdapter(Context context) {
        super(context);
    }
}
