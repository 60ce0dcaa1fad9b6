/*
 * Builds a readable task name from one frame of a stack trace, with a time-based fallback.
 */
package com.miretor.stl.taskscheduler.util

import com.miretor.stl.taskscheduler.TaskLogger

object TraceUtil {

    const val AT = "@"
    const val COLON = ":"

    @JvmStatic
    fun getTaskNameFromTrace(traceElements: Array<StackTraceElement>?, place: Int): String {
        // With a null array or place beyond the frames (place 3 on a 3-frame trace), the name is
        // "task-" plus the current millis.
        return if (traceElements != null && traceElements.size > place) {
            val element = traceElements[place]
            if (TaskLogger.getInstance().loggerEnabled)
                // With logging on, a frame gives "a.B@run:42"; otherwise "a.B:42".
                element.className + AT + element.methodName + COLON + element.lineNumber
            else
                element.className + COLON + element.lineNumber
        } else {
            "task-" + System.currentTimeMillis()
        }
    }
}
