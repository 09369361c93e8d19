package com.calletro.dailydesign.entity;

/**
 * Paging info of a list answer.
 */
public class PageBean {
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
