/*
 * Query values for a keyword goods search: the keyword, the page size, two paging cursors, the
 * sort order and filters for Tmall, coupons, a rate limit and a starting price. Every value is
 * kept as a String, numbers included, so a caller turns each number into text before setting it.
 */
package com.calletro.dailydesign.entity.model;

public class HdkSuperSearchModel {
    private String keyword;
    /** Page size. */
    private String back;
    /** Paging cursor; "1" is the first page. */
    private String min_id;
    /** Second paging cursor; "1" is the first page. */
    private String tb_p;
    private String sort;
    /**
     * Filter values kept as text; this class checks neither their format nor their range, and each
     * one stays null until it is set.
     */
    private String is_tmall;
    private String is_coupon;
    private String limitrate;
    private String startprice;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getMin_id() {
        return min_id;
    }

    public void setMin_id(String min_id) {
        this.min_id = min_id;
    }

    public String getTb_p() {
        return tb_p;
    }

    public void setTb_p(String tb_p) {
        this.tb_p = tb_p;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIs_tmall() {
        return is_tmall;
    }

    public void setIs_tmall(String is_tmall) {
        this.is_tmall = is_tmall;
    }

    public String getIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(String is_coupon) {
        this.is_coupon = is_coupon;
    }

    public String getLimitrate() {
        return limitrate;
    }

    public void setLimitrate(String limitrate) {
        this.limitrate = limitrate;
    }

    public String getStartprice() {
        return startprice;
    }

    public void setStartprice(String startprice) {
        this.startprice = startprice;
    }
}
