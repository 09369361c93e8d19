/*
 * Lists the user's phone recharge orders in dtoList, with no paging info. Each DtoListBean records
 * the phone number charged, the face value, the amount paid, a status text and a time string.
 * RechargeRecordListBean reuses DtoListBean for its rows.
 */
package com.calletro.dailydesign.entity;

import java.util.List;

/**
 * The user's phone recharge orders.
 */
public class RechargeOrderBean {
    private List<DtoListBean> dtoList;

    public List<DtoListBean> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<DtoListBean> dtoList) {
        this.dtoList = dtoList;
    }

    /**
     * One order row. Its status arrives only as statusDesc, which is ready-made text, so there is
     * no code to branch on. Note that payAmount is a string while faceValue is an int.
     */
    public static class DtoListBean {
        private String rechargePhone;
        private int faceValue;
        private String payAmount;
        private String statusDesc;
        private String createTime;

        public String getRechargePhone() {
            return rechargePhone;
        }

        public void setRechargePhone(String rechargePhone) {
            this.rechargePhone = rechargePhone;
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
