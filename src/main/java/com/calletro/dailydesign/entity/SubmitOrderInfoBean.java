/*
 * Wraps the answer to submitting a phone recharge order. Its inner object carries the order id and
 * kind that the payment step takes next.
 */
package com.calletro.dailydesign.entity;

public class SubmitOrderInfoBean {
    private SubmitRechargePhoneDtoBean submitRechargePhoneDto;

    public SubmitRechargePhoneDtoBean getSubmitRechargePhoneDto() {
        return submitRechargePhoneDto;
    }

    public void setSubmitRechargePhoneDto(SubmitRechargePhoneDtoBean submitRechargePhoneDto) {
        this.submitRechargePhoneDto = submitRechargePhoneDto;
    }

    /**
     * applyId is a long, so ids above the int range are kept intact; copying it into an int would
     * truncate them.
     */
    public static class SubmitRechargePhoneDtoBean {
        /** The order, passed to payOnline. */
        private long applyId;
        /** The order kind, passed to payOnline. */
        private int applyType;

        public long getApplyId() {
            return applyId;
        }

        public void setApplyId(long applyId) {
            this.applyId = applyId;
        }

        public int getApplyType() {
            return applyType;
        }

        public void setApplyType(int applyType) {
            this.applyType = applyType;
        }
    }
}
