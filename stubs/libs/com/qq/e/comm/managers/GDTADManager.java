// Stand-in for GDT's GDTADManager (ad SDK not served by Maven Central): init succeeds locally
// (there is nothing to set up).
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
