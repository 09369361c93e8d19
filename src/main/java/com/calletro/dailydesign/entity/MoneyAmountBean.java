/*
 * Holds the user's current coin balance and lifetime coin total as ints. The gap between them is
 * the coins spent: a total of 120 with a balance of 80 means 40 spent.
 */
package com.calletro.dailydesign.entity;

public class MoneyAmountBean {
    /** Gold coins left. */
    private int moneyAmount;
    /** Gold coins earned in all. */
    private int totalMoneyAmount;

    public int getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(int moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public int getTotalMoneyAmount() {
        return totalMoneyAmount;
    }

    public void setTotalMoneyAmount(int totalMoneyAmount) {
        this.totalMoneyAmount = totalMoneyAmount;
    }
}
