package com.calletro.dailydesign.entity;

/**
 * Plain answer of the backend: a message, or an error when the request was refused.
 */
public class BaseReturn {
    private String msg;
    /** Set when the server refuses the request; the callers then show error.msg. */
    private ErrorBean error;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public static class ErrorBean {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
