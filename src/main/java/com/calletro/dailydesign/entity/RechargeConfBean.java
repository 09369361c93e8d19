/*
 * Lists the recharge offers in confList. Each ConfBean gives the id to send back when that offer
 * is chosen, the face value credited and the price paid.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * Phone recharge offers.
 */
public class RechargeConfBean {
    private List<ConfBean> confList;

    public List<ConfBean> getConfList() {
        return confList;
    }

    public void setConfList(List<ConfBean> confList) {
        this.confList = confList;
    }

    /**
     * faceValue is an int while price is a string, so a discount such as a face value of 50
     * against a price of "49.50" can only be worked out after parsing the price.
     */
    public static class ConfBean {
        /** Sent as rechargeConfId. */
        private int id;
        /** Amount credited, in yuan. */
        private int faceValue;
        /** Amount paid. */
        private String price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
