/*
 * Carries one feedback message with the sender's contact number, device details, channel, app
 * version and session key, all as text. Each value is stored and returned unchanged, so any field
 * that is never set stays null in what is sent.
 */
package com.calletro.dailydesign.entity.model;

public class FeedbackAddModel {
    private String content;
    private String mobile;
    /**
     * Screen resolution, network type and city of the device; this class keeps them as free text
     * and enforces no format.
     */
    private String dev_resolution;
    private String dev_net;
    private String dev_city;
    /** Channel name. */
    private String qd_name;
    /**
     * The app version as text; no comparison or parsing happens here.
     */
    private String app_version;
    /**
     * The session key sent with the feedback; it stays null if the caller never sets it.
     */
    private String sessionKey;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDev_resolution() {
        return dev_resolution;
    }

    public void setDev_resolution(String dev_resolution) {
        this.dev_resolution = dev_resolution;
    }

    public String getDev_net() {
        return dev_net;
    }

    public void setDev_net(String dev_net) {
        this.dev_net = dev_net;
    }

    public String getDev_city() {
        return dev_city;
    }

    public void setDev_city(String dev_city) {
        this.dev_city = dev_city;
    }

    public String getQd_name() {
        return qd_name;
    }

    public void setQd_name(String qd_name) {
        this.qd_name = qd_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
