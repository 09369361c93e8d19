/*
 * Drives the app inside Robolectric from the launcher activity through the screens it opens,
 * printing lines tagged OPENED, POPUP, SCREEN and SHOT. start grants permissions, opens
 * WelcomeActivity, deals with the newest popup, then polls once a second, twelve times, for newly
 * started activities. shot renders the final window, plus an optional popup, to a PNG.
 */
package com.calletro.dailydesign;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.calletro.dailydesign.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test: surefire's default patterns leave it out). Starts the
 * backend replacement (through TestLMarketApplication), launches WelcomeActivity as the launcher
 * would, follows each activity it opens, prints the texts on screen and writes target/start.png.
 * With -Dstart.accept=true it taps the protocol popup's confirm button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Granted before any activity exists, so permission checks made while the screens start
        // already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Action MAIN with the LAUNCHER category mirrors the intent a home screen sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Screens.open(launch.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        System.out.println("OPENED " + current.getClass().getSimpleName());
        // Two more seconds, so a popup shown after the first second is up before it is looked up.
        Screens.run(2000);
        // Only the newest popup is checked; an earlier one still showing would be missed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("POPUP " + Screens.texts(popup.getContentView()));
            // Boolean.getBoolean reads the system property and is false when it is unset. The
            // default run therefore stops here, with the popup drawn over the screen.
            if (!Boolean.getBoolean("start.accept")) {
                shot(current, popup.getContentView().getRootView());
                return;
            }
            // Taps by visible text; if no view matches, click returns false and the run goes on.
            Screens.click(popup.getContentView(), "同意");
        }
        // Each pass waits a second, then follows at most one newly started activity, so a chain of
        // up to twelve screens is followed. A finishing screen with no successor prints nothing.
        for (int second = 0; second < 12; second++) {
            Screens.run(1000);
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = Screens.open(next);
                System.out.println("OPENED " + current.getClass().getSimpleName());
            } else if (!current.isFinishing()) {
                System.out.println("SCREEN " + Screens.texts(current.getWindow().getDecorView()));
            }
        }
        // A final three seconds lets the last screen's requests answer before its texts and
        // picture are taken.
        Screens.run(3000);
        System.out.println("SCREEN " + Screens.texts(current.getWindow().getDecorView()));
        shot(current, null);
    }

    /** Draws the activity's window, and over it a popup's window if one is given. */
    private static void shot(Activity activity, View popup) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (popup != null) {
            int[] at = new int[2];
            popup.getLocationOnScreen(at);
            // The popup lives in its own window, so the canvas is shifted to its screen position
            // before the popup is drawn over the activity.
            canvas.translate(at[0], at[1]);
            popup.draw(canvas);
        }
        // Relative path, resolved against the working directory; each run overwrites the file.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOT target/start.png " + root.getWidth() + "x" + root.getHeight());
    }
}
