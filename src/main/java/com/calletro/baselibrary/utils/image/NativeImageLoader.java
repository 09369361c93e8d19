/*
 * A single shared loader, built from the application context on the first getInstance, serves
 * loadNativeImage from its memory cache at once on the caller's thread. Otherwise it queues a
 * decode that reads the bounds, picks a power-of-two sample size, decodes, caches and posts the
 * result back.
 */
package com.calletro.baselibrary.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local files off the main thread, scaled down to about the screen's width,
 * and keeps the recent ones in memory. The callback runs on the main thread.
 */
public class NativeImageLoader {

    private static NativeImageLoader sInstance;

    private final int mMaxSide;
    /**
     * One worker thread, so files are decoded one after another in request order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is an eighth of the heap limit, counted in bytes through sizeOf; e.g. a 256 MB
     * limit gives 32 MB.
     */
    private final LruCache<String, Bitmap> mCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private NativeImageLoader(Context context) {
        mMaxSide = context.getResources().getDisplayMetrics().widthPixels;
    }

    public static synchronized NativeImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Gives the callback the picture at path, or null when it can't be decoded.
     */
    public void loadNativeImage(final String path, final NativeImageCallBack callBack) {
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            callBack.onImageLoader(cached, path);
            return;
        }
        mExecutor.execute(() -> {
            Bitmap bitmap = decode(path);
            // Failed decodes are not cached, so a later call tries the file again.
            if (bitmap != null) {
                mCache.put(path, bitmap);
            }
            mMainHandler.post(() -> callBack.onImageLoader(bitmap, path));
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the longer side still reaches mMaxSide at twice the sample;
        // e.g. a 4000 px side on a 1080 px screen stops at 2, since 4000 / 4 = 1000 < 1080.
        while (mMaxSide > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= mMaxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
