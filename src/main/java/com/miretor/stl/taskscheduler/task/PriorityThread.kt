/*
 * A thread that sets its own Android priority inside run, before the runnable executes, and skips
 * values equal to Thread.NORM_PRIORITY.
 */
package com.miretor.stl.taskscheduler.task

import android.os.Process

/**
 * 优先级线程
 */
class PriorityThread(private val threadPriority: Int, name: String, runnable: Runnable) :
    Thread(runnable, name) {
    override fun run() {
        if (threadPriority != Thread.NORM_PRIORITY) {
            Process.setThreadPriority(threadPriority)
        }
        super.run()
    }
}
