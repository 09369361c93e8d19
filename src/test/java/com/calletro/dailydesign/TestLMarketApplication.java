package com.calletro.dailydesign;

import stubserver.StubServer;

/**
 * The application of the tests (named in robolectric.properties): starts the backend replacement
 * in-process (once per JVM) and points the app and the Qiniu stand-in at it before the app starts.
 */
public class TestLMarketApplication extends LMarketApplication {
    @Override
    public void onCreate() {
        String base = StubServer.startInProcess();
        System.setProperty("stub.server", base);
        System.setProperty("qiniu.upload.url", base + "qiniu/upload");
        super.onCreate();
    }
}
