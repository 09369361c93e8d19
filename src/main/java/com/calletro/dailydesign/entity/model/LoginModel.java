/*
 * Collects what a phone-number login sends: the number and its SMS code, a device key, a device
 * type, a second device key, the app version, the city, an invite code and a value named p. All
 * values are text and are stored as given. RegisterModel extends this class, so every field here
 * is also part of a registration.
 */
package com.calletro.dailydesign.entity.model;

public class LoginModel {
    private String mobile;
    /** The SMS code. */
    private String mobileCode;
    /**
     * Device identity values, stored as given; nothing here fills them in from the device.
     */
    private String devKey;
    private String devType;
    private String devUKey;
    private String appVersion;
    private String cityId;
    /**
     * Stays null when the caller sets no code; nothing in this class requires one.
     */
    private String inviteCode;
    private String p;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevUKey() {
        return devUKey;
    }

    public void setDevUKey(String devUKey) {
        this.devUKey = devUKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }
}
