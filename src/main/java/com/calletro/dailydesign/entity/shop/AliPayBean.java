package com.calletro.dailydesign.entity.shop;

public class AliPayBean {
    /** Order string for the Alipay SDK. */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
