/*
 * Sits with no screen between a caller and either the camera or the Matisse picker.
 * jumpActivityWithType passes the chosen AddType. initView launches the camera for PHOTO_CAMERA
 * and the picker otherwise, unless the activity was recreated, since the child it launched is then
 * still running. The camera writes into a cache file exposed through FileProvider, and that file's
 * path survives recreation through the saved state. onActivityResult sets a result only for a
 * non-empty camera file or a non-empty gallery pick, then finishes every time.
 */
package com.calletro.dailydesign.ui.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.calletro.baselibrary.base.BaseActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

/**
 * Takes a photo with the camera or picks one from the gallery, and hands its file path back to
 * the caller: resultCode 201 with "photo_path" for a camera shot, 301 with "avatar_path" for a
 * gallery pick. A cancelled choice returns RESULT_CANCELED. It shows no screen of its own.
 */
public class AddPhotoActivity extends BaseActivity {

    public static final int RESULT_PHOTO = 201;
    public static final int RESULT_GALLERY = 301;

    /**
     * Request codes to the child activities, separate from the result codes returned to the
     * caller.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * getUriForFile throws unless this authority is declared for a FileProvider.
     */
    private static final String AUTHORITY = "com.calletro.dailydesign.fileprovider";

    /** Where the camera writes the shot; kept across a recreation while the camera is open. */
    private File mPhotoFile;
    /**
     * True after a recreation, so initView does not open a second camera or picker.
     */
    private boolean mRestored;

    public static void jumpActivityWithType(Activity activity, SelectPhotoPopwin.AddType type, int requestCode) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra("add_type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is read before super.onCreate, so the fields are set before anything the
        // base class runs.
        if (savedInstanceState != null) {
            mRestored = true;
            String path = savedInstanceState.getString("photo_file");
            mPhotoFile = path == null ? null : new File(path);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString("photo_file", mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void initContentView() {
    }

    @Override
    public void initView() {
        if (mRestored) {
            return;
        }
        // Any value other than PHOTO_CAMERA, including a missing extra, opens the picker.
        if (getIntent().getSerializableExtra("add_type") == SelectPhotoPopwin.AddType.PHOTO_CAMERA) {
            takePhoto();
        } else {
            Matisse.from(this)
                    .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP, MimeType.WEBP))
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_GALLERY);
        }
    }

    private void takePhoto() {
        // The timestamp gives each shot its own file name in the cache directory.
        mPhotoFile = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These grants let the camera app write to the cache file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            showToast("没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A length of 0 rejects a file the camera never wrote, even when it reported
            // RESULT_OK.
            if (requestCode == REQUEST_CAMERA && mPhotoFile != null && mPhotoFile.length() > 0) {
                setResult(RESULT_PHOTO, new Intent().putExtra("photo_path", mPhotoFile.getAbsolutePath()));
            } else if (requestCode == REQUEST_GALLERY) {
                List<String> paths = Matisse.obtainPathResult(data);
                // An empty pick sets no result.
                if (!paths.isEmpty()) {
                    setResult(RESULT_GALLERY, new Intent().putExtra("avatar_path", paths.get(0)));
                }
            }
        }
        // Finishing in every case means any path without setResult returns RESULT_CANCELED.
        finish();
    }
}
