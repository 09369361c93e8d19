/*
 * Holds two strings about where a phone number is registered: area and operator. Both stay null
 * until set, and nothing here checks them.
 */
package com.calletro.dailydesign.entity;

/**
 * Where a phone number is registered.
 */
public class PhoneInfoBean {
    private String area;
    private String operator;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
