/*
 * Summarises the user's invitation state: the code to share, how many friends joined through it,
 * and the coins those friends brought in. The counts read 0 when unset, and inviteCode stays null
 * until set.
 */
package com.calletro.dailydesign.entity;

public class MyMakerInfoBean {
    private String inviteCode;
    /** Friends invited. */
    private int prenticeNum;
    /** Gold coins earned from invited friends. */
    private int totalIncome;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getPrenticeNum() {
        return prenticeNum;
    }

    public void setPrenticeNum(int prenticeNum) {
        this.prenticeNum = prenticeNum;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }
}
