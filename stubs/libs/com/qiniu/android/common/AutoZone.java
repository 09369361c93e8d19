// Stand-in for Qiniu's AutoZone (com.qiniu:qiniu-android-sdk is served, but AutoZone asks Qiniu's own
// servers for the upload hosts): here the upload URL comes from the system property
// qiniu.upload.url (see UploadManager), so this zone only marks the choice the code makes.
package com.qiniu.android.common;

public class AutoZone {
}
