package com.calletro.dailydesign.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.calletro.dailydesign.LMarketApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders and files for saved pictures and videos, and their registration with the gallery.
 */
public class FileUtil {

    /**
     * The folder DCIM/&lt;name&gt;/ where saved pictures and videos go (the app's own DCIM folder
     * when the shared one can't be written), ending with "/".
     */
    public static String getCamaroDir(String name, Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The cache folder for downloaded videos.
     */
    public static String getDiskCacheDownloadVideoDir(Context context) {
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        File dir = new File(cache, "download_video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The extension of the file a URL or path names, without the dot ("" when it has none),
     * e.g. "mp4" for "http://host/a/clip.mp4?sign=1".
     */
    public static String getFileExt(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Lets the gallery know of the picture at path.
     */
    public static void refreshImageSd(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Adds the video at path (its size in pixels, its length in seconds) to the gallery.
     */
    public static void refreshVideoSd(Context context, int height, int width, String path, int durationSeconds) {
        File file = new File(path);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, durationSeconds * 1000L);
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * Saves an inline picture ("data:image/png;base64,...", as a web page's image address reads)
     * into the camera folder and lets the gallery know of it; anything else is left alone.
     */
    public static void imageToBase64(String dataUrl) {
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.startsWith("data:image/") || comma < 0 || !dataUrl.substring(0, comma).endsWith(";base64")) {
            return;
        }
        String type = dataUrl.substring("data:image/".length(), dataUrl.indexOf(';'));
        String ext = "jpeg".equals(type) ? "jpg" : type;
        Context context = LMarketApplication.getBaseApplication();
        String path = getCamaroDir("Camera", context) + System.currentTimeMillis() + "." + ext;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            Logger.d("image not saved: " + e);
            return;
        }
        refreshImageSd(context, path);
    }
}
