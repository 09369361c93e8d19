/*
 * Carries one course's detail under data, null until set: name, cover, current price, and the
 * user's buying state. Watching is allowed when buy is true or level is 1; this class only stores
 * both flags and decides nothing. An order waiting for payment shows as status 10 together with
 * its transId.
 */
package com.calletro.dailydesign.entity;

public class CourseInfoReturn {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String cover;
        /**
         * Current price as text, the same field as actPrice in the course list.
         */
        private String actPrice;
        /** Whether the user has bought the course. */
        private boolean buy;
        /** The user's level; 1 (VIP) watches without buying. */
        private int level;
        /**
         * Favourite flag; false until set.
         */
        private boolean hasFav;
        /** 10: an order is waiting for payment; transId is its transaction. */
        private int status;
        /**
         * Only meaningful when status is 10; otherwise 0 unless set.
         */
        private long transId;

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

        public boolean isBuy() {
            return buy;
        }

        public void setBuy(boolean buy) {
            this.buy = buy;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isHasFav() {
            return hasFav;
        }

        public void setHasFav(boolean hasFav) {
            this.hasFav = hasFav;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTransId() {
            return transId;
        }

        public void setTransId(long transId) {
            this.transId = transId;
        }
    }
}
