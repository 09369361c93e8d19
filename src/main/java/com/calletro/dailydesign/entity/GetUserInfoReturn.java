/*
 * Holds the user's profile under usrInfo, null until set: id, name, phone, avatar, level, WeChat
 * number and the coin balances. Level 1 marks a VIP; other values, including the initial 0, are
 * not VIP. The two coin counts are plain ints and are set independently, with nothing here tying
 * one to the other.
 */
package com.calletro.dailydesign.entity;

public class GetUserInfoReturn {
    /**
     * Null until set, so readers check it before any profile field.
     */
    private UserInfoBean usrInfo;

    public UserInfoBean getUsrInfo() {
        return usrInfo;
    }

    public void setUsrInfo(UserInfoBean usrInfo) {
        this.usrInfo = usrInfo;
    }

    public static class UserInfoBean {
        /**
         * User id as a long; 0 until set.
         */
        private long userId;
        private String name;
        /**
         * Phone number kept as text.
         */
        private String phone;
        /** Avatar URL. */
        private String image;
        /** 1: VIP. */
        private int level;
        /**
         * WeChat number as text; null until set.
         */
        private String wechatNumber;
        /** Gold coins left. */
        private int moneyAmount;
        /** Gold coins earned in all. */
        private int totalMoneyAmount;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(String wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public int getMoneyAmount() {
            return moneyAmount;
        }

        /**
         * Not checked against totalMoneyAmount; for example, 30 coins left of 120 earned are two
         * separate values.
         */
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
}
