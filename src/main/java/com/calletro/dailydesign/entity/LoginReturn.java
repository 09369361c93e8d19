package com.calletro.dailydesign.entity;

public class LoginReturn extends BaseReturn {
    /** The session key for later requests. */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
