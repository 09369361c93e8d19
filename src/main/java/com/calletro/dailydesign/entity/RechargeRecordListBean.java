package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * Finished phone recharges; each entry has the shape of an order.
 */
public class RechargeRecordListBean {
    private List<RechargeOrderBean.DtoListBean> recordList;

    public List<RechargeOrderBean.DtoListBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RechargeOrderBean.DtoListBean> recordList) {
        this.recordList = recordList;
    }
}
