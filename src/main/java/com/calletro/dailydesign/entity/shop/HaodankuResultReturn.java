package com.calletro.dailydesign.entity.shop;

public class HaodankuResultReturn {
    /** JSON text of the goods service's answer; callers parse it again. */
    private String result;
    private String pid;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
