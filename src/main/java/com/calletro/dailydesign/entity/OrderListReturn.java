/*
 * Lists the user's course orders in data. Each OrderBean has the order id, the course id and name,
 * a cover, a price, a status code and a time string. Unlike the list beans that carry a PageBean,
 * this class has no paging object.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * The user's course orders.
 */
public class OrderListReturn {
    private List<OrderBean> data;

    public List<OrderBean> getData() {
        return data;
    }

    public void setData(List<OrderBean> data) {
        this.data = data;
    }

    public static class OrderBean {
        private int id;
        /** Id of the course ordered. */
        private int targetId;
        /** Course name. */
        private String name;
        private String cover;
        /**
         * The price is kept as a string, so any arithmetic or comparison on it needs parsing
         * first.
         */
        private String actPrice;
        /** 10: waiting for payment. */
        private int status;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTargetId() {
            return targetId;
        }

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getActPrice() {
            return actPrice;
        }

        public void setActPrice(String actPrice) {
            this.actPrice = actPrice;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The status code is not checked: any int is stored as given. An unset status reads as 0,
         * which is not the waiting-for-payment code 10.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
