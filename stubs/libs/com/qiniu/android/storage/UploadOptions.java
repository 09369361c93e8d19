// Stand-in for Qiniu's UploadOptions (the served SDK can't be pointed at this machine, see AutoZone):
// the code passes none (null), so it has no settings.
package com.qiniu.android.storage;

public final class UploadOptions {

    private UploadOptions() {
    }
}
