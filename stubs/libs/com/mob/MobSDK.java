// Stand-in for MobSDK (com.mob, not served by Maven Central): there is no Mob service to talk to, so
// init and the privacy-consent report do nothing.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context) {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }

    /** The code passes no callback (null). */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
