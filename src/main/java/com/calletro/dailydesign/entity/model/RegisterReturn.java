/*
 * Answer of a registration: the fields of BaseReturn plus the token string, which stays null when
 * the answer has none.
 */
package com.calletro.dailydesign.entity.model;

import com.calletro.dailydesign.entity.BaseReturn;

public class RegisterReturn extends BaseReturn {
    /** The session key for later requests. */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
