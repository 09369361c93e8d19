package com.calletro.dailydesign.entity;

public class SignInfoBean {
    /** Days signed in a row. */
    private int days;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
