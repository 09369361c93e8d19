/*
 * Connects a WebView file input to the camera and gallery apps through one shared instance.
 * showOptions asks the user for a source, and takePhoto or the gallery intent then starts another
 * app with one of two request codes. The hosting activity forwards its onActivityResult here,
 * which turns the result into a Uri. Every path ends in deliver, which answers and clears both
 * page callbacks and the camera Uri; this includes a cancelled dialog, a missing permission and a
 * missing app. The page callback must be set before showOptions, and because the state is shared
 * only one pick can be pending at a time.
 */
package com.calletro.dailydesign.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The file chooser of the web pages: a picture taken with the camera or picked from the gallery
 * goes back to the page's file input. The page hands its callback over (mUploadMessage before
 * Android 5, mUploadCallbackAboveL after), the activity passes its results to onActivityResult.
 */
public class WebCameraHelper {

    /**
     * These codes set this helper's results apart from the activity's other results;
     * onActivityResult ignores any other code.
     */
    private static final int REQUEST_CAMERA = 0x2001;
    private static final int REQUEST_ALBUM = 0x2002;

    /**
     * Created lazily under the class lock; the callbacks and camera Uri live on this single
     * instance.
     */
    private static WebCameraHelper sInstance;

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /** Where the camera writes the picture being taken. */
    private Uri mCameraUri;

    public static synchronized WebCameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WebCameraHelper();
        }
        return sInstance;
    }

    /**
     * Offers 拍照 (camera) and 相册 (gallery); cancelling gives the page no file.
     */
    public void showOptions(Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        takePhoto(activity);
                    } else {
                        Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                        album.addCategory(Intent.CATEGORY_OPENABLE);
                        album.setType("image/*");
                        startOrCancel(activity, album, REQUEST_ALBUM);
                    }
                })
                .setOnCancelListener(dialog -> deliver(null))
                .show();
    }

    private void takePhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "请开启相机权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            // The page gets no file at once, so after granting the permission the user must use
            // the file input again.
            deliver(null);
            return;
        }
        // The file in the cache dir is named by the current time in milliseconds. The camera app
        // reaches it through a FileProvider content Uri, whose authority is the package name plus
        // ".fileprovider" and must match the provider declared for the app.
        File photo = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        mCameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Without these grants the camera app could not write into the content Uri.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startOrCancel(activity, camera, REQUEST_CAMERA);
    }

    private void startOrCancel(Activity activity, Intent intent, int requestCode) {
        // startActivityForResult would throw when no app handles the intent; answering null here
        // means the page is not left waiting.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
            deliver(null);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // For the camera the picture is at the Uri chosen before launch, and the returned
            // intent is not used; for the gallery it is the intent's data, or null without an
            // intent. Any result other than RESULT_OK gives null.
            result = requestCode == REQUEST_CAMERA ? mCameraUri : (data == null ? null : data.getData());
        }
        deliver(result);
    }

    /**
     * Answers the waiting page once (null: no file), so that it can ask again.
     */
    private void deliver(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            // The newer callback takes a one-element array, or null when nothing was picked.
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
        }
        // After this clearing, a second deliver does nothing until the page hands over a new
        // callback.
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        mCameraUri = null;
    }
}
