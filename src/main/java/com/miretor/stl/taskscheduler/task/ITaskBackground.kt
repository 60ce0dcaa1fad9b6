package com.miretor.stl.taskscheduler.task

/**
 * Anything thrown from onBackground is allowed to propagate.
 */
interface ITaskBackground<T> {

    /**
     * 运行在线程池中，可获取任务返回结果
     *
     * @return T 任务结果
     */
    @Throws(Exception::class)
    fun onBackground(): T

}
