package com.calletro.dailydesign.entity.event;

/**
 * Posted on EventBus when a video (sound track) order has been paid.
 */
public class PayVideoSuccessEvent {
}
