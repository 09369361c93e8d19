// Not an SDK class: the placeholder that the Pangle and GDT stand-ins (ad SDKs not served by Maven
// Central) deliver in place of an ad: a blank light-grey view with the word "AD". No network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {

    /** Where every ad callback of the stand-ins runs. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPlaceholder() {
    }

    public static TextView create(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
