package com.calletro.dailydesign.entity.event;

/**
 * A tagged message on EventBus; what data holds depends on the tag.
 */
public class EventMsg {
    private String tag;
    private Object data;

    public EventMsg(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
