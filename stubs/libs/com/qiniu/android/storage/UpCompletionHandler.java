// Stand-in for Qiniu's UpCompletionHandler (the served SDK can't be pointed at this machine, see
// AutoZone): called once per upload, on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
