/*
 * Query values for one page of a goods list: the navigation, the category, the page size, a paging
 * cursor and the sort order. Every value is stored as given.
 */
package com.calletro.dailydesign.entity.model;

public class HaodankuListModel {
    private String nav;
    private String cid;
    /** Page size. */
    private String back;
    /** Paging cursor; 1 is the first page. */
    private int min_id;
    private String sort;

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public int getMin_id() {
        return min_id;
    }

    public void setMin_id(int min_id) {
        this.min_id = min_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
