/*
 * Single logger for the task scheduler that writes to Android Log under the tag "Task". It emits
 * nothing until loggerEnabled is set, which TaskSchedulerInit.openLog does. Each message is
 * printf-formatted and prefixed with a task name that TraceUtil reads from the current stack.
 * Bodies starting with "{" or "[" are re-indented as JSON.
 */
package com.miretor.stl.taskscheduler

import android.util.Log
import com.miretor.stl.taskscheduler.util.TraceUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TaskLogger {

    companion object {
        private var logger: TaskLogger? = null

        /**
         * Created on the first call; later calls return the same instance.
         */
        fun getInstance(): TaskLogger {
            if (logger == null) {
                logger = TaskLogger()
            }
            return logger!!
        }
    }

    private val TAG = "Task"
    var loggerEnabled = false

    fun d(content: String, vararg args: Any?) {
        // The flag is checked before getContent, so stack capture and formatting cost nothing
        // while logging is off.
        if (!loggerEnabled) return
        Log.d(TAG, getContent(content, *args))
    }

    fun v(content: String, vararg args: Any?) {
        if (!loggerEnabled) return
        Log.v(TAG, getContent(content, *args))
    }

    fun w(content: String, vararg args: Any?) {
        if (!loggerEnabled) return
        Log.w(TAG, getContent(content, *args))
    }

    fun e(throwable: Throwable) {
        if (!loggerEnabled) return
        // A null message is logged with empty content.
        e(throwable, throwable.message ?: "")
    }

    fun e(throwable: Throwable, content: String, vararg args: Any?) {
        if (!loggerEnabled) return
        Log.e(TAG, getContent(content, *args), throwable)
    }

    fun e(content: String, vararg args: Any?) {
        if (!loggerEnabled) return
        Log.e(TAG, getContent(content, *args))
    }

    /**
     * 拼接调用任务名与格式化后的内容，JSON内容会被缩进排版
     */
    private fun getContent(content: String, vararg args: Any?): String {
        try {
            val stackTrace = Thread.currentThread().stackTrace
            val caller =
                TraceUtil.getTaskNameFromTrace(stackTrace, 4)
            // A format mismatch throws here, and the outer catch then returns the raw content with
            // no caller prefix.
            val body = String.format(content, *args)
            try {
                return when {
                    // JSON is indented by 3 spaces, with the caller on its own line. A
                    // JSONException falls through to caller + body, and any other failure returns
                    // the bare body.
                    body.startsWith("{") -> "$caller\n" + JSONObject(body).toString(3)
                    body.startsWith("[") -> "$caller\n" + JSONArray(body).toString(3)
                    else -> caller + body
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (fail: Throwable) {
                return body
            }
            return caller + body
        } catch (fail: Throwable) {
            return content
        }
    }

}
