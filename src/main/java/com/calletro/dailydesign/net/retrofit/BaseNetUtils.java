package com.calletro.dailydesign.net.retrofit;

/**
 * Holds the two listeners a request helper reports to: the result on success, or a call without
 * arguments on failure. Setting a listener replaces the previous one.
 */
public class BaseNetUtils {

    public interface onNetListen<T> {
        void setSuccessCallBack(T obj);
    }

    public interface onErrorListen<T> {
        void setFailCallBack();
    }

    protected onNetListen<Object> mNetListen;
    protected onErrorListen<Object> mErrorListen;

    public void setOnNetListen(onNetListen<Object> listen) {
        mNetListen = listen;
    }

    public void setOnErrorListen(onErrorListen<Object> listen) {
        mErrorListen = listen;
    }
}
