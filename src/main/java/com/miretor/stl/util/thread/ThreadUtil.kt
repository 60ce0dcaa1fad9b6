package com.miretor.stl.util.thread

import com.miretor.stl.taskscheduler.task.TheadUtil

/**
 * Main-thread checks and posting for callers outside the task scheduler; the scheduler's TheadUtil does the work.
 */
object ThreadUtil {

    /**
     * True only on the main looper's thread.
     */
    @JvmStatic
    fun inMainThread(): Boolean = TheadUtil.inMainThread()

    @JvmStatic
    fun postMain(runnable: Runnable) = TheadUtil.postMain(runnable)

    /**
     * The same Runnable passed to TheadUtil.removeCallbacks cancels the post before it runs.
     */
    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) = TheadUtil.postDelayed(runnable, delayMillis)
}
