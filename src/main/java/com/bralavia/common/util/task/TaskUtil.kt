package com.bralavia.common.util.task

import com.miretor.stl.taskscheduler.task.AsyncTaskInstance
import com.miretor.stl.taskscheduler.task.IGroup
import com.miretor.stl.taskscheduler.task.ITaskCallback
import com.miretor.stl.taskscheduler.task.TaskScheduler

/**
 * Thin wrapper over the shared TaskScheduler; the one-argument overloads use the default group
 * "dg".
 */
object TaskUtil {

    private val taskScheduler = TaskScheduler.instance()

    /**
     * 取消指定组的任务
     * @param groupName 组名称
     */
    @JvmStatic
    fun cancelGroup(groupName:String){
        taskScheduler.cancelGroup(groupName)
    }

    /**
     * 暂停一个组下所有的任务调度
     * @param groupName 组名称
     */
    @JvmStatic
    fun onPause(groupName:String){
        taskScheduler.onPause(groupName)
    }

    /**
     * 恢复一个暂停的任务组调度
     * @param groupName 组名称
     */
    @JvmStatic
    fun onResume(groupName:String){
        taskScheduler.onResume(groupName)
    }

    /**
     * 停止指定的任务组下的某个任务
     * @param taskName 任务名称
     * @param groupName 任务组名称
     */
    @JvmStatic
    fun cancelTask(taskName: String, groupName: String) {
        // The scheduler takes the group first, so the arguments are swapped relative to this
        // method's signature.
        taskScheduler.cancelTask(groupName, taskName)
    }

    /**
     * 使用默认的任务组停止指定的任务
     * @param taskName 任务名称
     */
    @JvmStatic
    fun cancelTask(taskName: String) {
        // "dg" must match the group used by submitTask(taskName, taskCallback), or this cancel
        // will not find the task.
        taskScheduler.cancelTask(IGroup.DEFAULT_GROUP_NAME, taskName)
    }

    /**
     * 停止异步任务
     */
    @JvmStatic
    fun cancelTask(taskInstance: AsyncTaskInstance<*>) {
        taskScheduler.stopTaskOuter(taskInstance)
    }

    /**
     * 提交异步任务
     * @param taskName 任务名称
     * @param groupName 任务组名称
     * @param taskCallback 任务回调
     * @return 提交的任务实例
     */
    @JvmStatic
    fun submitTask(taskName: String, groupName: String, taskCallback: ITaskCallback<*>):AsyncTaskInstance<*>{
        val instance = buildTask(taskName, groupName, taskCallback)
        // false lets tasks run concurrently; compare submitTaskSerial, which passes true.
        instance.serialExecute(false)
        taskScheduler.submit(instance)
        // The returned instance can later be passed to cancelTask(AsyncTaskInstance) to stop it.
        return instance
    }

    /**
     * 提交异步的Runnable
     * @param taskName 任务名称
     * @param groupName 任务组名称
     * @param runnable 任务
     * @return 提交的任务实例
     */
    @JvmStatic
    fun submitRunnable(taskName: String, groupName: String, runnable: Runnable) :AsyncTaskInstance<*> {
        val instance = buildRunnable(taskName, groupName, runnable)
        instance.serialExecute(false)
        taskScheduler.submit(instance)
        return instance
    }

    /**
     * 串行执行任务
     * @param taskName 任务名称
     * @param groupName 任务组名称
     * @param taskCallback 任务回调
     * @return 提交的任务实例
     */
    @JvmStatic
    fun submitTaskSerial(taskName: String, groupName: String, taskCallback: ITaskCallback<*>):AsyncTaskInstance<*>{
        val instance = buildTask(taskName, groupName, taskCallback)
        // true asks the scheduler to run this task serially rather than in parallel.
        instance.serialExecute(true)
        taskScheduler.submit(instance)
        return instance
    }

    /**
     * 构建任务实例
     * @param taskName 任务名称
     * @param groupName 任务组名称
     * @param taskCallback 任务回调
     */
    @JvmStatic
    private fun buildTask(taskName: String, groupName: String, taskCallback: ITaskCallback<*>):AsyncTaskInstance<*>{
        // Builds only and does not submit; callers set the serial flag before calling submit.
        return AsyncTaskInstance.build(taskCallback)
            .taskName(taskName)
            .groupName(groupName)
    }

    /**
     * 构建[Runnable]任务实例
     * @param taskName 任务名称
     * @param groupName 任务组名称
     * @param runnable 任务
     */
    @JvmStatic
    private fun buildRunnable(taskName: String, groupName: String, runnable: Runnable):AsyncTaskInstance<*>{
        return AsyncTaskInstance.build(runnable)
            .taskName(taskName)
            .groupName(groupName)
    }

    /**
     * 使用默认的[groupName]提交异步任务
     * @param taskName 任务名称
     * @param taskCallback 任务回调
     */
    @JvmStatic
    fun submitTask(taskName: String, taskCallback: ITaskCallback<*>):AsyncTaskInstance<*>{
        // Tasks submitted here belong to group "dg", so cancelGroup("dg") cancels them too.
        return submitTask(taskName, IGroup.DEFAULT_GROUP_NAME, taskCallback)
    }
}
