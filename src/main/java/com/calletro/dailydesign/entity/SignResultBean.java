/*
 * Wraps the outcome of one sign-in in result: the streak length after signing, the coins given,
 * and the extra coins a VIP would have got.
 */
package com.calletro.dailydesign.entity;

public class SignResultBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * All three fields are ints and read 0 when unset. vipMore is kept apart from payAmount, so a
     * VIP's total is the sum of the two: 5 plus 5 makes 10.
     */
    public static class ResultBean {
        /** Days signed in a row. */
        private int days;
        /** Gold coins given for this sign-in. */
        private int payAmount;
        /** Extra coins a VIP would have got. */
        private int vipMore;

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(int payAmount) {
            this.payAmount = payAmount;
        }

        public int getVipMore() {
            return vipMore;
        }

        public void setVipMore(int vipMore) {
            this.vipMore = vipMore;
        }
    }
}
