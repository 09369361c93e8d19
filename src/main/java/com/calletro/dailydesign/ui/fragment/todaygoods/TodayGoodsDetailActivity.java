package com.calletro.dailydesign.ui.fragment.todaygoods;

import com.calletro.dailydesign.ui.shop.HdkDetailActivity;

/**
 * 今日好货 detail ("ITEM_ID"): the same goods page as HdkDetailActivity.
 */
public class TodayGoodsDetailActivity extends HdkDetailActivity {
}
