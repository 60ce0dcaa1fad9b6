/*
 * Gives ITaskCallback empty start, finish, cancel and exception handlers, so subclasses override
 * only the ones they need.
 */
package com.bralavia.common.util.task

import com.miretor.stl.taskscheduler.task.ITaskCallback

abstract class SimpleTaskCallback<T> : ITaskCallback<T> {

    override fun onTaskStart() {
    }

    override fun onTaskFinish() {
    }

    override fun onCancelled() {
    }

    override fun onException(t: Throwable) {
    }
}
