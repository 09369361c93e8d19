/*
 * Binds each recharge record to item_recharge_order, one row per DtoListBean, through
 * BaseQuickAdapter's convert.
 */
package com.calletro.dailydesign.adapter;

import com.calletro.dailydesign.R;
import com.calletro.dailydesign.entity.RechargeOrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Rows of the phone recharge records: phone, face value, amount paid, status and time.
 */
public class RechargeOrderAdapter extends BaseQuickAdapter<RechargeOrderBean.DtoListBean, BaseViewHolder> {

    public RechargeOrderAdapter() {
        super(R.layout.item_recharge_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeOrderBean.DtoListBean item) {
        // The texts are joined to a fixed unit and prefix by string concatenation, so a face value
        // of 50 and a payment of 49.5 show "50元" and "实付 ¥49.5". Status and time are shown as
        // given.
        helper.setText(R.id.tv_order_phone, item.getRechargePhone())
                .setText(R.id.tv_order_face_value, item.getFaceValue() + "元")
                .setText(R.id.tv_order_pay_amount, "实付 ¥" + item.getPayAmount())
                .setText(R.id.tv_order_status, item.getStatusDesc())
                .setText(R.id.tv_order_time, item.getCreateTime());
    }
}
