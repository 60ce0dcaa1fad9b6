package com.miretor.stl.taskscheduler.task

import android.util.Log

/**
 * Logs and swallows any Throwable so a failing delayed task does not crash the main looper.
 */
internal class SafeRunnable(private val runnable: Runnable) : Runnable {
    override fun run() {
        try {
            runnable.run()
        } catch (throwable: Throwable) {
            // message may be null for exceptions built without one; this form accepts that and
            // logs the stack too.
            Log.e("ThreadUtil", throwable.message, throwable)
        }
    }
}
