package com.calletro.dailydesign.utils.download

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
object MainLooper {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }
}
