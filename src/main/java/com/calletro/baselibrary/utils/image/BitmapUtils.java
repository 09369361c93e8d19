package com.calletro.baselibrary.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap shrinking for share thumbnails, which WeChat takes only below 32 KB.
 */
public class BitmapUtils {

    /**
     * Returns bitmap re-encoded as JPEG of at most maxKb kilobytes: the quality is lowered first,
     * then the picture is scaled down until it fits. A missing or recycled bitmap is replaced by
     * the drawable defaultRes (when a context is given); null when there is nothing to shrink.
     */
    public static Bitmap getBitmap(Context context, Bitmap bitmap, float maxKb, @DrawableRes int defaultRes) {
        Bitmap source = bitmap;
        if ((source == null || source.isRecycled()) && context != null) {
            source = BitmapFactory.decodeResource(context.getResources(), defaultRes);
        }
        if (source == null) {
            return null;
        }
        long maxBytes = (long) (maxKb * 1024);
        Bitmap current = source;
        byte[] bytes;
        while (true) {
            bytes = null;
            for (int quality = 90; quality >= 10; quality -= 20) {
                bytes = toJpeg(current, quality);
                if (bytes.length <= maxBytes) {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
            int width = current.getWidth() * 3 / 4;
            int height = current.getHeight() * 3 / 4;
            if (width < 1 || height < 1) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            current = Bitmap.createScaledBitmap(current, width, height, true);
        }
    }

    private static byte[] toJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
