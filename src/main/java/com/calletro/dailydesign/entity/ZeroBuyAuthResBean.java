package com.calletro.dailydesign.entity;

public class ZeroBuyAuthResBean {
    /** 100: open the goods page; 102: Taobao authorisation comes first. */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
