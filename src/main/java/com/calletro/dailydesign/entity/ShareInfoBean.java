/*
 * Wraps the invite configuration, whose only field is the picture URL for the invite row.
 */
package com.calletro.dailydesign.entity;

import java.io.Serializable;

public class ShareInfoBean {
    private InviteConfBean inviteConf;

    public InviteConfBean getInviteConf() {
        return inviteConf;
    }

    public void setInviteConf(InviteConfBean inviteConf) {
        this.inviteConf = inviteConf;
    }

    /**
     * This inner class is Serializable but its outer class is not. An InviteConfBean can therefore
     * be passed alone wherever a Serializable is required, while ShareInfoBean cannot.
     */
    public static class InviteConfBean implements Serializable {
        /** Picture of the invite row. */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
