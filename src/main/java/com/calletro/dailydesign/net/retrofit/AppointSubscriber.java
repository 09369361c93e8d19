package com.calletro.dailydesign.net.retrofit;

import com.calletro.dailydesign.utils.Logger;

import rx.Subscriber;

/**
 * A Subscriber whose callbacks do nothing unless overridden, apart from logging errors, so a
 * caller overrides only the ones it needs.
 */
public class AppointSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.v("call_http_error:" + e);
    }

    @Override
    public void onNext(T t) {
    }
}
