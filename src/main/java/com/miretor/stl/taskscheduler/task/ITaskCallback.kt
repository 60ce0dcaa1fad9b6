package com.miretor.stl.taskscheduler.task

/**
 * Task回调，继承@ITaskBackground，因所有后台任务都需要此接口
 * 任务执行流程是onTaskStart -> onBackground -> OnTaskFinish/onException + onResult/onCancelled
 */
interface ITaskCallback<T> : ITaskBackground<T> {

    /**
     * 任务准备开始，运行于主线程，可重载做任务执行前初始化
     * <strong>可选方法</strong>
     */
    fun onTaskStart()

    /**
     * 任务结算
     * 正常运行无异常退出
     * 运行在主线程，可重载统计分析以及善后工作
     * <strong>可选方法</strong>
     */
    fun onTaskFinish()

    /**
     * 任务运行异常
     * 异常和 onTaskFinish 是互斥的
     * 运行在主线程，可重载并进行任务自身异常处理，常用于异常监控或错误上报
     * <strong>可选方法</strong>
     *
     * @param t 引发异常
     */
    fun onException(t: Throwable)

    /**
     * 线程返回结果，运行在主线程，结果来自 onBackground 方法的返回值
     * <strong>可选方法</strong>
     *
     * @param result    后台线程执行结果，不限类型
     */
    fun onResult(result: T)

    /**
     * 任务被取消
     * 被取消说明无后续 [onTaskFinish]
     */
    fun onCancelled()
}
