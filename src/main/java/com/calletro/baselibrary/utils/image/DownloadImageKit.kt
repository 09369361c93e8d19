/*
 * Downloads images over HTTP with OkHttp into the app's cache directory, decodes them to bitmaps
 * and falls back to the bundled launch logo when no image can be decoded. The shared context, set
 * once through init, is needed to build cache paths and to load the logo. downloadImage and
 * compressWxBitmap run their work on a single background thread but wrap it in runBlocking, so the
 * calling thread waits and their listeners are called on that thread. downloadImg writes to a path
 * the caller chooses, while the private cache download names each file by an MD5 of its URL so
 * that a repeated URL reuses one file.
 */
package com.calletro.baselibrary.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.calletro.baselibrary.R
import com.calletro.baselibrary.utils.EncryptUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request

object DownloadImageKit {

    /**
     * 获取保存的地址
     */
   fun getDiskCacheDir(context: Context): String {
        var cachePath: String
        // External cache is used when storage is mounted or not removable and the directory
        // exists; otherwise internal cacheDir is used. The returned path always ends in a slash,
        // so callers append a bare file name.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            if (context.externalCacheDir != null) {
                cachePath = context.externalCacheDir!!.path
            } else {
                cachePath = context.cacheDir.path
            }
        } else {
            cachePath = context.cacheDir.path
        }
        return "$cachePath/"
    }


    /**
     * Read by every method here; while it is null, cached files are not looked up by URL and no
     * logo fallback is made.
     */
    var context: Context? = null

    // 单线程的后台调度器
    private val backgroundDispatcher: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(1, "bg")

    /**
     * Call before any download so cache paths and the logo resource can be resolved.
     */
    fun init(context: Context) {
        this.context = context
    }

    /**
     * @des 压缩bitmap
     */
    fun compressWxBitmap(bitmap: Bitmap, size: Float, listener: BitmapComprossListener) {
        // Blocks the calling thread until the single background thread has produced the bitmap.
        runBlocking {
            val job = async(backgroundDispatcher) {
                // The target size and the launch logo resource id are passed to BitmapUtils with
                // the source bitmap.
                BitmapUtils.getBitmap(context, bitmap, size, R.drawable.app_launch_logo)

            }
            listener.onCompross(job.await() as Bitmap)
        }

    }


    /**
     * @des 下载图片并解码为bitmap
     */
    fun downloadImage(imageUrl: String, listener: ImageUrl2WatermarkedListener) {
        // Written inside the async block and read afterwards, so the listener gets whichever path
        // produced the bitmap.
        var imagePath = ""
        runBlocking {
            val bitmap = async(backgroundDispatcher) {
                imagePath = if (imageUrl.contains("http")) {
                    downLoadPicAndWatermarked(imageUrl)
                } else {
                    imageUrl
                }
                Log.e("tag", "download and imageurl is: $imageUrl")
                var decoded: Bitmap? = null

                // A failed download returns "", which skips decoding here and leads to the logo
                // fallback.
                if (!TextUtils.isEmpty(imagePath) && File(imagePath).exists()) {
                    decoded = BitmapFactory.decodeFile(imagePath)
                    Log.e("tag", "download and imageurl is: cunzai ")
                }
                if (decoded == null) {
                    Log.e("tag", "download and imageurl is: null ")
                    var logoBitmap = if (context == null) {
                        null
                    } else {
                        BitmapFactory.decodeResource(context!!.resources, R.drawable.app_launch_logo)
                    }
                    if (context != null) {
                        // The logo gets its own fixed cache file, so the listener still receives a
                        // real file path.
                        imagePath = "${getDiskCacheDir(context!!)}" + "share.jpg"
                        try {
                            val cacheImg = File(imagePath)
                            // An existing share.jpg is reused as it is and is not rewritten.
                            if (cacheImg.exists()) {
                                Log.e("tag", "download and imageurl is: cunzai 2 ")
                                return@async logoBitmap
                            } else {
                                cacheImg.createNewFile()
                                val out = FileOutputStream(cacheImg)
                                logoBitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                out.flush()
                                out.close()
                                return@async logoBitmap
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Reached with null when the context is unset or writing the logo threw, so no
                // listener call follows.
                decoded
            }
            val bit = bitmap.await()
            // The listener fires only for a real bitmap; total failure is reported to no one.
            if (bit is Bitmap) {
                listener.processed(imagePath, bit)
            }
        }


    }


    /**
     * @des 下载图片
     */
    fun downloadImg(
        url: String, path: String,
        listener: DownLoadImgListener
    ) {
        // Empty input returns without calling either listener method.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url)) {
            return
        }
        try {
            // An existing file counts as done, but this check runs only once a context is set, and
            // the listener is not called.
            if (context != null && File(path).exists()) {
                return
            }
            var `is`: InputStream? = null
            var fos: FileOutputStream? = null
            val buf = ByteArray(1024)
            var sum: Int
            try {
                val okHttpClient = OkHttpClient()
                val request = Request.Builder().get().url(url)
                    .build()
                var response = okHttpClient.newCall(request).execute()
                `is` = response?.body?.byteStream()
                // An error status fails like a broken transfer, so its body is never saved.
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val file = File(path)
                fos = FileOutputStream(file)
                // read returns -1 at end of stream, which stops the loop; a null body yields 0,
                // leaving an empty file.
                sum = `is`?.read(buf) ?: 0
                while (sum > 0) {
                    fos.write(buf, 0, sum)
                    sum = `is`?.read(buf) ?: 0
                }
                fos.flush()
                // Reported only after all bytes are written and flushed.
                listener.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                // A partly written file is removed; the listener learns of the failure.
                if (fos != null) File(path).delete()
                listener.onFailed()
            } finally {
                // Each stream is closed separately so that a failure closing one still lets the
                // other close.
                try {
                    `is`?.close()
                } catch (e: IOException) {
                }

                try {
                    fos?.close()
                } catch (e: IOException) {
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Returns the absolute path of the cached image, or "" when the URL is empty or the download
     * fails.
     */
    private fun downLoadPicAndWatermarked(url: String): String {
        if (TextUtils.isEmpty(url)) return ""
        try {
            var picCachePath = ""
            if (context != null) {
                // Hashing the URL gives one stable name per URL, so a second call with the same
                // URL returns at the next check without network access.
                picCachePath = "${getDiskCacheDir(context!!)}" + EncryptUtils.md5(url, false) + ".jpg"

                if (File(picCachePath).exists()) {
                    return picCachePath
                }
            }
            var `is`: InputStream? = null
            var fos: FileOutputStream? = null
            val buf = ByteArray(1024)
            var sum = 0
            try {
                val okHttpClient = OkHttpClient()
                val request = Request.Builder().get().url(url)
                    .build()
                var response = okHttpClient.newCall(request).execute()
                `is` = response?.body?.byteStream()
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val file = File(picCachePath)
                fos = FileOutputStream(file)
                sum = `is`?.read(buf) ?: 0
                while (sum > 0) {
                    fos.write(buf, 0, sum)
                    sum = `is`?.read(buf) ?: 0
                }
                fos.flush()
                return file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                // Nothing partial or failed stays at the cache path, so a later call downloads again.
                if (fos != null) File(picCachePath).delete()
            } finally {
                try {
                    `is`?.close()
                } catch (e: IOException) {
                }

                try {
                    fos?.close()
                } catch (e: IOException) {
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The empty string tells downloadImage to fall back to the logo.
        return ""
    }


    interface OnDrawShareCoverListener {
        fun processed(bitmap: Bitmap)
    }

    /**
     * The path may be the logo's share.jpg when the requested image could not be decoded.
     */
    interface ImageUrl2WatermarkedListener {
        fun processed(imagePath: String, bitmap: Bitmap)
    }

    interface DownLoadImgListener {
        fun onSuccess()

        /** An error status or a broken transfer; no file is left at the path. */
        fun onFailed() {}
    }


    /**
     * Called on the thread that called compressWxBitmap, after scaling has finished.
     */
    interface BitmapComprossListener {
        fun onCompross(bitmap: Bitmap)
    }
}
