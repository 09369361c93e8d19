package com.calletro.dailydesign.entity.event;

/**
 * Posted on EventBus after a login or registration stored the session key.
 */
public class EventLogin {
    /** true makes the main screen show the "my" tab. */
    public boolean isOpenAccount;
}
