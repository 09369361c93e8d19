// Stand-in for Qiniu's ResponseInfo (the served SDK can't be pointed at this machine, see AutoZone):
// the outcome of one upload. statusCode is the HTTP status, or -1 when no request could be made
// (no upload URL set, network failure) and -3 when the file can't be read.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NetworkError = -1;
    public static final int FileError = -3;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: statusCode:" + statusCode + ", error:" + error + "}";
    }
}
