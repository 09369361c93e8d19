package com.calletro.dailydesign.ui.fragment.todaygoods;

import com.calletro.dailydesign.ui.shop.ShopNewActivity;

/**
 * 今日好货: the whole list behind the dashboard's today's goods; a tap opens TodayGoodsDetailActivity.
 */
public class TodayGoodsActivity extends ShopNewActivity {

    @Override
    protected String getListTitle() {
        return "今日好货";
    }

    @Override
    protected Class<?> getDetailClass() {
        return TodayGoodsDetailActivity.class;
    }
}
