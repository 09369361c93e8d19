package com.calletro.dailydesign.entity;

public class PayOnlineBean {
    /** Transaction to pay with WeChat or Alipay. */
    private long transId;

    public long getTransId() {
        return transId;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }
}
