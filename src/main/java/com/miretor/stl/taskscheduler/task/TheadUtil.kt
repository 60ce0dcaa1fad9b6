/*
 * Gives callers one shared main-thread Handler for immediate and delayed posts, a per-thread slot
 * holding a group and task name, and a check for running outside the app's main process. taskInfo
 * returns null on a thread until setTaskInfo is called there, and a value set on a reused thread
 * stays until remove clears it. postDelayed and removeCallbacks pair up through the caller's
 * runnable, which serves as the token of the wrapped post.
 */
package com.miretor.stl.taskscheduler.task

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils

object TheadUtil {

    class TaskInfo(var groupName: String, var taskName: String)

    /**
     * One TaskInfo per thread, so names set on one worker are never seen by another.
     */
    private val threadLocal : ThreadLocal<TaskInfo?> = ThreadLocal()
    val taskInfo: TaskInfo?
        get() = threadLocal.get()

    val MAIN = Handler(Looper.getMainLooper())

    fun inMainThread() = Looper.myLooper() == Looper.getMainLooper()

    fun postMain(runnable: Runnable) {
        MAIN.post(runnable)
    }

    fun setTaskInfo(groupName: String, taskName: String) {
        threadLocal.set(TaskInfo(groupName, taskName))
    }

    fun remove() {
        threadLocal.remove()
    }

    /**
     * Only delayed posts are wrapped in SafeRunnable; the caller's runnable is the wrapper's token,
     * so removeCallbacks finds it. postMain posts unwrapped.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        MAIN.postAtTime(SafeRunnable(runnable), runnable, SystemClock.uptimeMillis() + delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        MAIN.removeCallbacks(runnable)
        // The delayed post's callback is the SafeRunnable wrapper, so removeCallbacks(runnable)
        // alone misses it; removing by token clears it.
        MAIN.removeCallbacksAndMessages(runnable)
    }

    fun isChildProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        // TextUtils.equals accepts null, so a process name that can't be found compares unequal
        // and counts as a child process.
        return !TextUtils.equals(processName, context.packageName)
    }

    private fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null on some devices, which counts as not found.
        for (info in activityManager.runningAppProcesses ?: return null) {
            if (info.pid == pid) {
                return info.processName
            }
        }
        return null
    }
}
