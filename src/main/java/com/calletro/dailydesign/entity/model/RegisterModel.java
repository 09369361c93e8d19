/*
 * Registration data: everything LoginModel carries plus a VIP card number, the card password and a
 * real name. The names cardNo and pass match the keys that NetJson builds with set_cardNo and
 * set_pass.
 */
package com.calletro.dailydesign.entity.model;

public class RegisterModel extends LoginModel {
    /** VIP card number. */
    private String cardNo;
    /** VIP card password. */
    private String pass;
    /** Real name. */
    private String name;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
