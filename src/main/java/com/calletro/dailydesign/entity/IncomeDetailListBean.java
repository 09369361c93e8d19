/*
 * Pairs a page of coin transaction rows with PageBean paging info. The rows are in
 * moneyAmountTransDetailDTODTOList, and each has a title, a signed amount and a time string.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * One page of the gold coin details.
 */
public class IncomeDetailListBean {
    private List<MoneyAmountTransDetailDTODTOListBean> moneyAmountTransDetailDTODTOList;
    private PageBean page;

    public List<MoneyAmountTransDetailDTODTOListBean> getMoneyAmountTransDetailDTODTOList() {
        return moneyAmountTransDetailDTODTOList;
    }

    public void setMoneyAmountTransDetailDTODTOList(List<MoneyAmountTransDetailDTODTOListBean> moneyAmountTransDetailDTODTOList) {
        this.moneyAmountTransDetailDTODTOList = moneyAmountTransDetailDTODTOList;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    /**
     * One coin transaction. Because amount is signed, summing the rows gives the net change: rows
     * of +10 and -3 sum to 7.
     */
    public static class MoneyAmountTransDetailDTODTOListBean {
        private String title;
        /** Gold coins; negative when spent. */
        private int amount;
        /**
         * The time is kept as text, and nothing here parses or validates its format.
         */
        private String createTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
