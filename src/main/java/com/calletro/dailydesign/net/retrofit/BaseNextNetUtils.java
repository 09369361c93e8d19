package com.calletro.dailydesign.net.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calletro.dailydesign.net.ApiService;
import com.calletro.dailydesign.net.RetrofitClient;
import com.calletro.dailydesign.utils.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the request helpers: forNet sends a request of ApiService and reports its result to the
 * listeners of BaseNetUtils on the main thread.
 */
public class BaseNextNetUtils<T> extends BaseNetUtils {
    private static final Gson GSON = new Gson();

    /**
     * Who asked for the data (an activity or fragment); named in the log when a request fails.
     */
    private final Object mOwner;

    public BaseNextNetUtils(Object owner) {
        mOwner = owner;
    }

    protected ApiService getMainApi() {
        return RetrofitClient.getApiService();
    }

    protected NetJson getNetJson() {
        return new NetJson();
    }

    /**
     * Subscribes at once: the request runs on the io scheduler, and the net listener gets the
     * result (null if the body was empty) or the error listener is called. When clazz is given
     * and the result is not of that class, it is converted to clazz through its JSON form.
     */
    protected void forNet(Observable<? extends T> observable, final Class<T> clazz) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppointSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.v("call_http_error " + ownerName() + ": " + e);
                        if (mErrorListen != null) {
                            mErrorListen.setFailCallBack();
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        if (clazz != null && result != null && !clazz.isInstance(result)) {
                            result = GSON.fromJson(GSON.toJson(result), clazz);
                        }
                        if (mNetListen != null) {
                            mNetListen.setSuccessCallBack(result);
                        }
                    }
                });
    }

    private String ownerName() {
        return mOwner == null ? "" : mOwner.getClass().getSimpleName();
    }

    /**
     * Builds a JSON request body; the keys are those of RegisterModel's card fields.
     */
    public static class NetJson {
        private final JsonObject json = new JsonObject();

        public NetJson set_cardNo(String cardNo) {
            json.addProperty("cardNo", cardNo);
            return this;
        }

        public NetJson set_pass(String pass) {
            json.addProperty("pass", pass);
            return this;
        }

        public RequestBody builder() {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                    json.toString());
        }
    }
}
