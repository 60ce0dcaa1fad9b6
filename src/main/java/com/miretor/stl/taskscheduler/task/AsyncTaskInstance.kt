/*
 * Fluent builder over AbstractTaskInstance. The private constructors force creation through build.
 * Each setter forwards to the base-class setter and returns this, so calls chain.
 */
package com.miretor.stl.taskscheduler.task

import kotlin.jvm.JvmStatic

class AsyncTaskInstance<Result> : AbstractTaskInstance<Result> {

    private constructor(runnable: Runnable) : super(runnable)

    private constructor(callable: ITaskBackground<Result>, callback: ITaskCallback<Result>) : super(
        callable, callback
    )

    companion object {

        @JvmStatic
        fun build(runnable: Runnable): AsyncTaskInstance<Void> {
            return AsyncTaskInstance(runnable)
        }

        @JvmStatic
        fun <Result> build(taskCallback: ITaskCallback<Result>): AsyncTaskInstance<Result> {
            // The same object serves as both background work and callback, so it must also
            // implement ITaskBackground or this cast throws ClassCastException.
            return AsyncTaskInstance(taskCallback as ITaskBackground<Result>, taskCallback)
        }
    }

    fun taskName(taskName: String): AsyncTaskInstance<Result> {
        super.setTaskName(taskName)
        return this
    }

    fun groupName(groupName: String): AsyncTaskInstance<Result> {
        super.setGroupName(groupName)
        return this
    }

    fun serialExecute(serialExecute: Boolean): AsyncTaskInstance<Result> {
        super.setSerialExecute(serialExecute)
        return this
    }

    fun priority(priority: Int): AsyncTaskInstance<Result> {
        super.setPriority(priority)
        return this
    }

    fun dualPolicy(dualPolicy: Int): AsyncTaskInstance<Result> {
        super.setDualPolicy(dualPolicy)
        return this
    }

}
