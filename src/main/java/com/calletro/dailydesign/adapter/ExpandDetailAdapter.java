/*
 * Binds each coin detail to item_expand_detail through BaseQuickAdapter's convert.
 */
package com.calletro.dailydesign.adapter;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.IncomeDetailListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows of the gold coin details: title, time and the amount, signed.
 */
public class ExpandDetailAdapter extends BaseQuickAdapter<IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean, BaseViewHolder> {

    public ExpandDetailAdapter() {
        super(R.layout.item_expand_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, IncomeDetailListBean.MoneyAmountTransDetailDTODTOListBean item) {
        int amount = item.getAmount();
        // Only positive amounts get a "+" added, and negatives keep their own minus: 50 shows
        // "+50", -20 shows "-20" and 0 shows "0".
        helper.setText(R.id.tv_detail_title, item.getTitle())
                .setText(R.id.tv_detail_time, item.getCreateTime())
                .setText(R.id.tv_detail_amount, amount > 0 ? "+" + amount : String.valueOf(amount));
    }
}
