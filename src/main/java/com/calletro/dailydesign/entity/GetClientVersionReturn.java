/*
 * Holds the version check answer: newest version text, a forced-update flag, release notes,
 * download address, and two extra values riding along, a service phone and the VIP card page.
 * mustUpdate is false until set; the strings start null.
 */
package com.calletro.dailydesign.entity;

public class GetClientVersionReturn {
    /** Newest version, e.g. 2.3.1. */
    private String clientVersion;
    /**
     * True when the update can't be skipped; false until set.
     */
    private boolean mustUpdate;
    /** What is new; line breaks come as a backslash followed by n. */
    private String updateDes;
    /**
     * Address of the newer version's download.
     */
    private String downloadUrl;
    /** Customer service phone number. */
    private String tel;
    /** Page where the VIP card is sold. */
    private String blackCardUrl;

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getUpdateDes() {
        return updateDes;
    }

    /**
     * Stores the text as given; the backslash-n pairs are not turned into line breaks here.
     */
    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBlackCardUrl() {
        return blackCardUrl;
    }

    public void setBlackCardUrl(String blackCardUrl) {
        this.blackCardUrl = blackCardUrl;
    }
}
