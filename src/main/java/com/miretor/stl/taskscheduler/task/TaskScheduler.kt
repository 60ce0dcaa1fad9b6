package com.miretor.stl.taskscheduler.task

import android.os.Process
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs AbstractTaskInstances: parallel tasks on a pool that takes higher priorities first, serial
 * tasks one at a time in submission order. Tasks are found for cancelling by group and name;
 * a paused group's tasks wait, unstarted, until the group resumes.
 */
class TaskScheduler private constructor() {

    companion object {
        private val INSTANCE by lazy { TaskScheduler() }

        @JvmStatic
        fun instance(): TaskScheduler = INSTANCE
    }

    /**
     * Two to four threads whatever the core count, e.g. 8 cores give 4 and 1 core gives 2.
     */
    private val poolSize = Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
    /**
     * The priority queue orders waiting tasks by their own natural ordering, so tasks sent to this
     * pool must be Comparable. With an unbounded queue the pool never grows past poolSize.
     */
    private val parallelExecutor = ThreadPoolExecutor(
        poolSize, poolSize, 30, TimeUnit.SECONDS, PriorityBlockingQueue(),
        PriorityThreadFactory("task-", Process.THREAD_PRIORITY_BACKGROUND)
    ).apply { allowCoreThreadTimeOut(true) }
    /**
     * One thread and a FIFO queue run serial tasks one at a time, in the order they were
     * dispatched.
     */
    private val serialExecutor = ThreadPoolExecutor(
        1, 1, 30, TimeUnit.SECONDS, LinkedBlockingQueue(),
        PriorityThreadFactory("task-serial-", Process.THREAD_PRIORITY_BACKGROUND)
    ).apply { allowCoreThreadTimeOut(true) }

    /** Submitted tasks that have not ended. */
    private val tasks = CopyOnWriteArrayList<AbstractTaskInstance<*>>()
    private val pauseLock = Any()
    private val pausedGroups = HashSet<String>()
    /** Tasks of paused groups, in the order they were held. */
    private val heldTasks = ArrayList<AbstractTaskInstance<*>>()

    /**
     * Registers the task at once (so it can be cancelled straight away), then on the main thread
     * calls its onTaskStart and hands it to its pool.
     */
    fun submit(task: AbstractTaskInstance<*>) {
        // Twins are unended tasks with the same group and name, whether running, queued or held.
        val twins = tasks.filter { it.groupName == task.groupName && it.taskName == task.taskName }
        if (twins.isNotEmpty()) {
            when (task.getDualPolicy()) {
                // The new task is listed and cancelled at once, and its onStart is never called.
                AbstractTaskInstance.DUAL_POLICY_DISCARD_NEW -> {
                    tasks.add(task)
                    task.cancel()
                    return
                }
                // The old twins are stopped and the new task then goes on as usual. Any other
                // policy lets twins run side by side.
                AbstractTaskInstance.DUAL_POLICY_CANCEL_OLD -> twins.forEach { stop(it) }
            }
        }
        tasks.add(task)
        // start always runs on the main thread, so onStart is called there.
        if (TheadUtil.inMainThread()) start(task) else TheadUtil.postMain(Runnable { start(task) })
    }

    private fun start(task: AbstractTaskInstance<*>) {
        // A task cancelled between submit and the posted start gets no onStart and is never
        // dispatched.
        if (!task.isActive()) return
        task.onStart()
        dispatch(task)
    }

    private fun dispatch(task: AbstractTaskInstance<*>) {
        // Also reached from onResume for held tasks, which had onStart before they were held.
        if (holdIfPaused(task)) return
        (if (task.isSerialExecute()) serialExecutor else parallelExecutor).execute(task)
    }

    /** Keeps the task back when its group is paused; true if it was kept. */
    internal fun holdIfPaused(task: AbstractTaskInstance<*>): Boolean {
        synchronized(pauseLock) {
            if (task.groupName !in pausedGroups) return false
            heldTasks.add(task)
            return true
        }
    }

    internal fun onTaskEnded(task: AbstractTaskInstance<*>) {
        tasks.remove(task)
        // A held task that ends is dropped from holding, so a later resume does not dispatch it.
        synchronized(pauseLock) { heldTasks.remove(task) }
    }

    /** Tasks of the group that have not started wait until onResume; running ones go on. */
    fun onPause(groupName: String) {
        synchronized(pauseLock) { pausedGroups.add(groupName) }
    }

    /** Hands the group's waiting tasks to their pools, in the order they were held. */
    fun onResume(groupName: String) {
        // Held tasks are taken under the lock and dispatched outside it. If the group is paused
        // again in between, dispatch holds them again.
        val resumed = synchronized(pauseLock) {
            pausedGroups.remove(groupName)
            val groupTasks = heldTasks.filter { it.groupName == groupName }
            heldTasks.removeAll(groupTasks)
            groupTasks
        }
        resumed.forEach { dispatch(it) }
    }

    fun cancelGroup(groupName: String) {
        tasks.filter { it.groupName == groupName }.forEach { stop(it) }
    }

    fun cancelTask(groupName: String, taskName: String) {
        tasks.filter { it.groupName == groupName && it.taskName == taskName }.forEach { stop(it) }
    }

    /** Cancels a task its submitter holds. */
    fun stopTaskOuter(task: AbstractTaskInstance<*>) {
        stop(task)
    }

    private fun stop(task: AbstractTaskInstance<*>) {
        // Tasks are pulled from the pools only when cancel returns true.
        if (task.cancel()) {
            // A task still queued is taken out so it holds no pool slot.
            parallelExecutor.remove(task)
            serialExecutor.remove(task)
        }
    }
}
