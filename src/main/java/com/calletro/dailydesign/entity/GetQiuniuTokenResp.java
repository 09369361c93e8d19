/*
 * Holds the upload key and token nested under response, which is null until set, so both are read
 * through response.
 */
package com.calletro.dailydesign.entity;

public class GetQiuniuTokenResp {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * The key and token are read together: the token is for uploading the file under that key.
     */
    public static class ResponseBean {
        /** Name to upload the file under. */
        private String key;
        /** Upload token. */
        private String token;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
