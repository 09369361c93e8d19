/*
 * Receives the compressed share cover from the image kit and stores it on the activity's
 * shareBitmap, which doWxShare later reads. A null result is only logged, so the earlier bitmap,
 * or the launcher-logo fallback, stays in use.
 */
package com.calletro.dailydesign.ui;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calletro.baselibrary.utils.image.DownloadImageKit;

class ShareBitmapListener implements DownloadImageKit.BitmapComprossListener {
        final ThemeWebViewActivity activity;
        ShareBitmapListener(ThemeWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompross(@Nullable Bitmap bitmap) {
            Log.e("tag", "get image and bitmap is: " + bitmap);
            if (bitmap != null) {
                Log.e("tag", "get image and bitmap is not null: ");
                activity.shareBitmap = bitmap;
            }
        }

    }
