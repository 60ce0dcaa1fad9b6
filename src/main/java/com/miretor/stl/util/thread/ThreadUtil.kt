package com.miretor.stl.util.thread

import android.os.Handler
import android.os.Looper

/**
 * Main-thread checks and posting for callers outside the task scheduler.
 */
object ThreadUtil {

    private val MAIN = Handler(Looper.getMainLooper())

    @JvmStatic
    fun inMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun postMain(runnable: Runnable) {
        MAIN.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        MAIN.postDelayed(runnable, delayMillis)
    }
}
