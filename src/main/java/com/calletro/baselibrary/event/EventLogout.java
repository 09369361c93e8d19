package com.calletro.baselibrary.event;

/**
 * Posted on EventBus when the user logs out; isLogout tells the subscribers to clear the session.
 */
public class EventLogout {
    public boolean isLogout;
}
