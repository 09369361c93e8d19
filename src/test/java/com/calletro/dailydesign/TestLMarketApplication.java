package com.calletro.dailydesign;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The application of the tests (named in robolectric.properties): starts the backend replacement
 * in-process (once per JVM) and points the app and the Qiniu stand-in at it before the app starts.
 * Each test's application also gets a new default EventBus, as a new process would: screens of
 * earlier tests stay subscribed to the old one and would otherwise hear this test's events.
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
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
