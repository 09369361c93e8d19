// Stand-in for Qiniu's UploadManager (com.qiniu:qiniu-android-sdk is served, but its AutoZone asks
// Qiniu's own servers for the upload hosts, so it can't be pointed at this machine): put() makes a
// real HTTP upload to the URL in the system property qiniu.upload.url, on a background thread, and
// calls the handler on the main thread. The request is a POST of multipart/form-data with the
// fields "token", "key" (left out when null) and "file" (the file's bytes, named as the file,
// application/octet-stream). The server answers HTTP 200 with JSON {"key": ..., "hash": ...} on
// success, or an error status (JSON {"error": ...} if it says why). The handler gets the key asked
// for, a ResponseInfo that isOK() only for HTTP 200 with a JSON body, and that body (or null).
// With the property unset the upload fails without a request (statusCode -1).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    public static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration configuration) {
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        String url = System.getProperty(UPLOAD_URL_PROPERTY);
        new Thread(() -> {
            ResponseInfo info;
            JSONObject body = null;
            if (url == null || url.isEmpty()) {
                info = new ResponseInfo(ResponseInfo.NetworkError, UPLOAD_URL_PROPERTY + " is not set");
            } else if (file == null || !file.isFile() || !file.canRead()) {
                info = new ResponseInfo(ResponseInfo.FileError, "file can't be read: " + file);
            } else {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token == null ? "" : token);
                if (key != null) {
                    form.addFormDataPart("key", key);
                }
                form.addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.get("application/octet-stream")));
                Request request = new Request.Builder().url(url).post(form.build()).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    try {
                        body = new JSONObject(text);
                    } catch (JSONException e) {
                        body = null;
                    }
                    String error = null;
                    if (response.code() != 200) {
                        error = body != null && body.has("error") ? body.optString("error") : response.message();
                    } else if (body == null) {
                        error = "response is not JSON";
                    }
                    info = new ResponseInfo(response.code(), error);
                } catch (IOException | RuntimeException e) {
                    info = new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()));
                }
            }
            ResponseInfo result = info;
            JSONObject response = body;
            main.post(() -> completionHandler.complete(key, result, response));
        }, "qiniu-upload").start();
    }
}
