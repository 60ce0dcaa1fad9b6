/*
 * A base task with empty lifecycle callbacks, so subclasses need only implement onBackground. It
 * also has a helper that passes progress values to onProgressInfo through TheadUtil.postMain.
 */
package com.miretor.stl.taskscheduler.task

import com.miretor.stl.taskscheduler.TaskLogger

/**
 * 无结果任务,如果不关心任务返回结果,那么可继承本类
 */
abstract class TaskBackground<T> : ITaskCallback<T> {
    override fun onResult(result: T) {
    }

    override fun onTaskStart() {
    }

    override fun onException(t: Throwable) {

    }

    override fun onTaskFinish() {

    }

    override fun onCancelled() {

    }

    protected fun postProgressInfo(progressInfo: Any) {
        TheadUtil.postMain(Runnable {
            // Errors from onProgressInfo are logged and not rethrown, so they never escape the
            // posted runnable.
            try {
                onProgressInfo(progressInfo)
            } catch (throwable: Throwable) {
                TaskLogger.getInstance().e(throwable)
            }
        })
    }

    open fun onProgressInfo(progressInfo: Any) {

    }

}
