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
        // The server's HTTPS listener has a self-signed key: its key store is what the app trusts here.
        System.setProperty("javax.net.ssl.trustStore", StubServer.get().keyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.KEY_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        super.onCreate();
    }
}
