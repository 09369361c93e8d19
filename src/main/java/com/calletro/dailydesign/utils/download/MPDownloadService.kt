/*
 * Downloads a file over HTTP on one background executor and reports progress, success or failure
 * through DownloadListener callbacks. The body is written to a ".temp" file, which is renamed to
 * the final name once it has been fully written. Maps in the companion object are keyed by url and
 * shared between the main, io and download threads: listeners registered by callers, the live
 * OkHttp Call, and the last progress value forwarded. videoDownLoadInArticle starts at most one
 * transfer per url while that url's progress entry exists, and chains any extra listeners. When a
 * transfer succeeds it hands the file to saveToGallery, which copies it into a camera folder,
 * reads its video metadata and deletes the downloaded file. cancelDownloadProcessByUrl cancels the
 * call and clears that url's entries, and a task still waiting in the queue checks for this before
 * it runs.
 */
package com.calletro.dailydesign.utils.download

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.calletro.baselibrary.utils.EncryptUtils
import com.calletro.dailydesign.LMarketApplication
import com.calletro.dailydesign.utils.FileUtil
import es.dmoral.toasty.Toasty
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import okio.sink

/**
 * The class holds no instance state; every member lives in the companion object, so all callers
 * share one set of maps and one executor.
 */
class MPDownloadService {

    /**
     * The download task hands every callback to MainLooper.runOnUiThread. onProgress receives a
     * whole-number percentage computed from bytes read.
     */
    interface DownloadListener {
        fun onSuccess(file: File)
        fun onProgress(progress: Int)
        fun onFailed()
    }

    companion object {
        /**
         * There is one thread, so transfers and the temp-file deletions queued by saveToGallery
         * run strictly in submission order. A second url waits until the first task's blocking
         * execute and write have finished.
         */
        val diskIO: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
        // Touched from the main, io and download threads.
        var downdListeners = ConcurrentHashMap<String, DownloadListener>()
        /**
         * A url holds its Call from the moment the call is created until the task's finally block,
         * so a cancel can only reach a transfer inside that window.
         */
        var downdCalls = ConcurrentHashMap<String, Call>()
        /**
         * If a url is present here, videoDownLoadInArticle treats it as queued or running. The
         * value is the last progress that was forwarded to the registered listeners.
         */
        var downdProgress = ConcurrentHashMap<String, Int>()

        /**
         * Uses the multi-listener mode, so after the transfer the listener registered for the url
         * in downdListeners is told about progress 100 and success as well as the listener passed
         * in.
         */
        fun download(
            url: String,
            fileFolder: String,
            fileName: String,
            downloadListener: DownloadListener?
        ) {
            download(true, url, fileFolder, fileName, downloadListener)
        }

        /**
         * This clears registrations for every url. A task that is already running still calls the
         * listener it was given directly.
         */
        fun removeDownloadListener() {
            downdListeners.clear()
        }

        fun removeDownLoadListener(url: String) {
            downdListeners.remove(url)
        }

        /**
         * The call is cancelled before its listener is dropped, so the running task fails into its
         * catch block but finds no registered listener to tell. Removing the progress entry makes
         * a task that has not yet executed cancel its own call.
         */
        fun cancelDownloadProcessByUrl(url: String, growthData: String) {
            downdCalls?.get(url)?.cancel()
            downdCalls?.remove(url)
            removeDownLoadListener(url)
            downdProgress.remove(url)
        }

        /**
         * With an empty or null path nothing is copied: the url's listener is dropped and an error
         * toast is shown.
         */
        fun saveToGallery(originUrl: String, localPath: String?) {
            if (TextUtils.isEmpty(localPath)) {
                removeDownLoadListener(originUrl)
                Toasty.error(LMarketApplication.app, "保存相册失败").show()
                return
            }
            // This non-null assertion cannot fail, because the isEmpty check above already
            // returned for null.
            val path = localPath!!
            // The copy and the metadata reads run on the io scheduler, and the observer's toasts
            // and cleanup run on the main thread.
            Observable
                .create<String> {
                    // A fresh UUID is used for each save, so saving the same download again
                    // creates a new gallery file rather than overwriting one.
                    var galleryPath =
                        FileUtil.getCamaroDir("Camera", LMarketApplication.app)
                            .toString() +
                            EncryptUtils.genUUID() + ".mp4"

                    val original = File(path)
                    // If either the downloaded file or the copy is missing, onError is emitted and
                    // the observer shows the failure toast.
                    if (original.exists()) {
                        FileUtil.copyFile(path, galleryPath)
                        val copy = File(galleryPath)
                        if (copy.exists()) {
                            val retriever = MediaMetadataRetriever()
                            try {
                                retriever.setDataSource(galleryPath)
                                // If a metadata key returns null or a non-numeric value, toInt
                                // throws. The catch only drops the listener, so the save is still
                                // reported as a success below.
                                val width = retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                                ).toInt()
                                val height = retriever.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                                ).toInt()
                                // The duration arrives in milliseconds and integer division turns
                                // it into whole seconds, e.g. 12345 becomes 12.
                                val duration =
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt() / 1000
                                FileUtil.refreshVideoSd(
                                    LMarketApplication.app,
                                    height,
                                    width,
                                    galleryPath,
                                    duration
                                )
                            } catch (e: Exception) {
                                removeDownLoadListener(originUrl)
                            } finally {
                                // The retriever is released on every path, including after a
                                // failed parse.
                                retriever.release()
                            }
                            // This success is emitted whenever the copy exists, whether or not the
                            // metadata step worked.
                            it.onNext("成功")
                            it.onComplete()
                        } else {
                            it.onError(Throwable("保存失败"))
                        }
                    } else {
                        it.onError(Throwable("保存失败"))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                        Toasty.success(LMarketApplication.app, "下载成功，可到相册查看").show()
                        removeDownLoadListener(originUrl)
                        // The delete is queued on diskIO behind any pending downloads. Only the
                        // downloaded file is removed; the gallery copy stays. A later call for the
                        // same url therefore finds no cached file and downloads again.
                        diskIO.execute {
                            if (File(path).exists()) {
                                File(path).delete()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        removeDownLoadListener(originUrl)
                        Toasty.error(LMarketApplication.app, "保存相册失败").show()
                    }

                    override fun onComplete() {
                    }

                })
        }


        /**
         * Synchronized on the companion object, so two threads cannot interleave the cached-file
         * check, the listener chaining and the downdProgress check-and-insert.
         */
        @Synchronized
        fun videoDownLoadInArticle(
            url: String,
            fileFolder: String,
            fileName: String,
            downloadListener: DownloadListener?
        ) {
            val file = File(fileFolder, fileName)

            // The cached-file shortcut applies only when a non-empty file exists and no listener
            // is registered for the url. It reports success at once and saves to the gallery again
            // without any network use.
            if (file.exists() && file.length()>0 && !downdListeners.containsKey(url)) {
                downloadListener?.onSuccess(file)
                saveToGallery(url, file.absolutePath)
                return
            } else {
                downloadListener?.let {
                    val first = downdListeners[url]
                    // Each extra listener wraps the previous one, so callbacks run oldest first.
                    // For example, registering A and then B makes every event reach A, then B.
                    downdListeners[url] = if (first == null) it else object : DownloadListener {
                        override fun onSuccess(file: File) { first.onSuccess(file); it.onSuccess(file) }
                        override fun onProgress(progress: Int) { first.onProgress(progress); it.onProgress(progress) }
                        override fun onFailed() { first.onFailed(); it.onFailed() }
                    }
                }
            }

            // A new transfer starts only when none is under way for this url: the progress entry
            // is made here, when the task is queued, and dropped when it ends or is cancelled.
            if (!downdProgress.containsKey(url)) {
                // The entry is inserted before the task is queued, so a second call made while
                // this task waits on diskIO does not start a duplicate transfer.
                downdProgress.put(url, 0)
                download(
                    false,
                    url,
                    fileFolder,
                    fileName,
                    object : DownloadListener {
                        override fun onProgress(progress: Int) {
                            val lastProgress = downdProgress?.get(url)
                            // Progress is throttled to steps of more than 4 points. With a last
                            // value of 10, a report of 14 is dropped and 15 is stored and
                            // forwarded. The final 100 gets through whenever the stored value is
                            // 95 or below.
                            if (progress - (lastProgress ?: 0) > 4) {
                                if (downdProgress?.containsKey(url) == true) {
                                    downdProgress.put(url, progress)
                                } else {
                                    downdProgress.put(url, progress)
                                }
                                downdListeners?.get(url)?.onProgress(progress)
                            }
                        }

                        override fun onSuccess(file: File) {
                            // Removing the entry first means a later call for this url can start a
                            // new transfer.
                            downdProgress?.remove(url)
                            downdListeners?.get(url)?.onSuccess(file)
                            // The url's listener stays registered until saveToGallery removes it,
                            // in its observer or on its early error.
                            saveToGallery(url, file.absolutePath)

                        }

                        override fun onFailed() {
                            downdProgress?.remove(url)
                            downdListeners?.get(url)?.onFailed()
                            // Dropping the chain means the next call for this url registers a
                            // fresh listener instead of growing the old one.
                            removeDownLoadListener(url)
                        }
                    }
                )
            }
        }


        /**
         * With muti false, the given listener is expected to be the wrapper from
         * videoDownLoadInArticle, and the registered listener is reached through it on success.
         */
        fun download(
            muti: Boolean = true,
            url: String,
            fileFolder: String,
            fileName: String,
            downloadListener: DownloadListener?
        ) {
            diskIO.execute(object : Runnable {
                override fun run() {
                    // Any earlier final file is deleted first, so an old copy never remains under
                    // the final name after a failed transfer.
                    val file = File(fileFolder, fileName)
                    val tempFile = File(fileFolder, "$fileName.temp")
                    try {
                        if (file.exists())
                            file.delete()
                        if (tempFile.exists()) {
                            tempFile.delete()
                            File(fileFolder).let {
                                if (!it.exists())
                                    it.mkdirs()
                            }
                            // The folder is created if it is missing, and the temp file starts
                            // empty whether or not a stale one was found.
                            tempFile.createNewFile()
                        } else {
                            File(fileFolder).let {
                                if (!it.exists())
                                    it.mkdirs()
                            }
                            tempFile.createNewFile()
                        }
                    } catch (e: Exception) {
                        // If setup fails, only the listener passed in is told, and the task
                        // returns before any call is registered.
                        e.printStackTrace()
                        MainLooper.runOnUiThread(object : Runnable {
                            override fun run() {
                                downloadListener?.onFailed()
                            }
                        })
                        return
                    }
                    // The sink is opened once here and closed in the finally block on every later
                    // path.
                    val outFile = tempFile.sink().buffer()

                    try {
                        // Wrap the response body so that reading it reports download progress
                        val client = OkHttpClient.Builder()
                            .readTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(object : Interceptor {
                                // The interceptor replaces the response body with one whose source
                                // counts bytes as they are read.
                                override fun intercept(chain: Interceptor.Chain): Response {
                                    val proceed = chain.proceed(chain.request())
                                    return proceed.newBuilder()
                                        .body(object : ResponseBody() {
                                            private val responseBody: ResponseBody =
                                                proceed.body!!
                                            var bufferedSource: BufferedSource? = null
                                            override fun contentLength(): Long {
                                                return responseBody.contentLength()
                                            }

                                            override fun contentType(): MediaType? {
                                                return responseBody.contentType()
                                            }

                                            // The wrapped source is built only once, so repeated
                                            // source() calls share a single counter.
                                            override fun source(): BufferedSource {
                                                if (bufferedSource == null) {
                                                    bufferedSource =
                                                        source(responseBody.source()).buffer()
                                                }
                                                return bufferedSource!!
                                            }

                                            private fun source(source: Source): Source {
                                                val max = responseBody.contentLength()
                                                return object : ForwardingSource(source) {
                                                    var bytesReaded: Long = 0
                                                    var lastP: Int = 0
                                                    override fun read(
                                                        sink: Buffer,
                                                        byteCount: Long
                                                    ): Long {
                                                        val read = super.read(sink, byteCount)
                                                        // A read of -1 marks the end of the stream and adds
                                                        // nothing to the count.
                                                        bytesReaded += if (read == -1L) 0 else read
                                                        // For example, 500,000 of 2,000,000 bytes gives 25.
                                                        // A post happens only when the percentage rises, so
                                                        // there is at most one per percentage step. The
                                                        // posted runnable reads lastP when it runs, so it
                                                        // may report a later value.
                                                        val p =
                                                            ((bytesReaded * 1.0f) / max * 100).toInt()
                                                        if (p > lastP) {
                                                            lastP = p
                                                            MainLooper.runOnUiThread(object : Runnable {
                                                                override fun run() {
                                                                    downloadListener?.onProgress(lastP)
                                                                }
                                                            })
                                                        }
                                                        return read
                                                    }
                                                }
                                            }
                                        })
                                        .build()
                                }
                            })
                            .build()
                        val call = client.newCall(
                            Request.Builder()
                                .get()
                                .url(url)
                                .build()
                        )
                        // The call is registered before the cancel check, so a cancel arriving
                        // from now on can reach it through downdCalls.
                        downdCalls.put(url, call)
                        // A cancel that came while this task was queued found no call to cancel.
                        if (!muti && !downdProgress.containsKey(url)) call.cancel()
                        // This blocks the diskIO thread until the response headers arrive, which
                        // is why other queued downloads wait.
                        val response = call.execute()

                        response.use {
                            // A non-2xx status becomes an IOException, which is handled by the
                            // catch block's onFailed path.
                            if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                            // writeAll pulls the data through the counting source, so the progress
                            // posts happen during this line.
                            outFile.writeAll(it.body!!.source())
                        }
                        outFile.flush()
                        outFile.close()

                        downdCalls.remove(url)
                        val tempFile2 = File(fileFolder, "$fileName.temp")
                        if (tempFile2.exists()) {
                            // If the rename fails, the final file is absent and the task reports
                            // failure below.
                            tempFile2.renameTo(File(fileFolder, fileName))
                        }
                        val fileLocal = File(fileFolder, fileName)
                        if (fileLocal.exists()) {
                            MainLooper.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // Without muti the listener given is the wrapper that
                                    // already forwards to the registered one.
                                    downloadListener?.onProgress(100)
                                    // These two muti checks keep the registered listener from
                                    // receiving the same event twice.
                                    if (muti) downdListeners.get(url)?.onProgress(100)
                                    downloadListener?.onSuccess(fileLocal)
                                    if (muti) downdListeners.get(url)?.onSuccess(fileLocal)
                                }
                            })
                        } else {
                            MainLooper.runOnUiThread(object : Runnable {
                                override fun run() {
                                    downloadListener?.onFailed()
                                    // On this failure path the registered listener is called
                                    // whatever the muti setting.
                                    downdListeners.get(url)?.onFailed()
                                }
                            })
                        }
                    } catch (e: Exception) {
                        // Every exception, including one caused by cancellation or a timeout, ends
                        // in onFailed for both the given listener and the registered listener.
                        MainLooper.runOnUiThread(object : Runnable {
                            override fun run() {
                                downloadListener?.onFailed()
                                downdListeners.get(url)?.onFailed()
                            }
                        })
                    } finally {
                        // The call is removed on every path, so a later cancel for this url finds
                        // nothing to cancel.
                        downdCalls.remove(url)
                        try {
                            // The sink may already be closed on the success path, so errors from
                            // this second close are ignored.
                            outFile?.close()
                        } catch (t: Throwable) {
                        }
                    }
                }
            })
        }
    }

}
