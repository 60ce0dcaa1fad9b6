package com.miretor.stl.taskscheduler.task

import com.miretor.stl.taskscheduler.TaskLogger
import com.miretor.stl.taskscheduler.util.TraceUtil
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * One task for TaskScheduler: either a plain Runnable, or an ITaskBackground whose result goes to
 * an ITaskCallback. The callback sees onTaskStart on the main thread before the work, then on the
 * main thread either onTaskFinish + onResult, onException, or onCancelled, exactly one of them.
 * Without a set name the task is named after the code that built it (TraceUtil).
 */
abstract class AbstractTaskInstance<Result> : Runnable, IGroup, IPriorityTask {

    companion object {
        /** A second task with the same group and name runs beside the first. */
        const val DUAL_POLICY_ALLOW = 0
        /** A second task with the same group and name is cancelled; the first keeps running. */
        const val DUAL_POLICY_DISCARD_NEW = 1
        /** The first task with the same group and name is cancelled; the new one runs. */
        const val DUAL_POLICY_CANCEL_OLD = 2

        private const val PACKAGE = "com.miretor.stl.taskscheduler."
        /**
         * Shared by all tasks, so sequence numbers are unique and increase across the process.
         */
        private val SEQUENCE = AtomicLong()
    }

    private val runnable: Runnable?
    private val callable: ITaskBackground<Result>?
    private val callback: ITaskCallback<Result>?

    private var mTaskName: String
    private var mGroupName: String = IGroup.DEFAULT_GROUP_NAME
    private var mSerialExecute = false
    private var mPriority = IPriorityTask.PRIOR_NORMAL
    private var mDualPolicy = DUAL_POLICY_ALLOW

    /** Submission order, so tasks of equal priority leave the queue first come first served. */
    private val sequence = SEQUENCE.incrementAndGet()
    /**
     * START until cancel() sets STOP or end() sets DESTROY; isActive() is true for START only.
     */
    private val status = AtomicInteger(TaskStatus.STATUS_START)
    /** Set once the single closing callback has been chosen. */
    private val ended = AtomicBoolean(false)
    /**
     * Guards runningThread, so cancel() cannot interrupt a thread after run() has released it.
     */
    private val threadLock = Any()
    private var runningThread: Thread? = null

    constructor(runnable: Runnable) {
        this.runnable = runnable
        this.callable = null
        this.callback = null
        mTaskName = callerName()
    }

    constructor(callable: ITaskBackground<Result>, callback: ITaskCallback<Result>) {
        this.runnable = null
        this.callable = callable
        this.callback = callback
        mTaskName = callerName()
    }

    private fun callerName(): String {
        val trace = Thread.currentThread().stackTrace
        // The builder is the first frame after the scheduler's own frames at the top of the stack.
        val first = trace.indexOfFirst { it.className.startsWith(PACKAGE) }
        // Example: with frames [Thread, scheduler, scheduler, caller], first is 1 and place is 3.
        // If either search fails, place is -1 and trace.size is passed on.
        val place = if (first < 0) -1 else (first until trace.size).firstOrNull { !trace[it].className.startsWith(PACKAGE) } ?: -1
        return TraceUtil.getTaskNameFromTrace(trace, if (place < 0) trace.size else place)
    }

    val taskName: String
        get() = mTaskName

    fun setTaskName(taskName: String) {
        mTaskName = taskName
    }

    override val groupName: String
        get() = mGroupName

    fun setGroupName(groupName: String) {
        mGroupName = groupName
    }

    fun isSerialExecute(): Boolean = mSerialExecute

    fun setSerialExecute(serialExecute: Boolean) {
        mSerialExecute = serialExecute
    }

    override fun getPriority(): Int = mPriority

    fun setPriority(priority: Int) {
        mPriority = priority
    }

    fun getDualPolicy(): Int = mDualPolicy

    fun setDualPolicy(dualPolicy: Int) {
        mDualPolicy = dualPolicy
    }

    /** Higher priority first; equal priorities in submission order. */
    override fun compareTo(other: IPriorityTask): Int {
        // The arguments are swapped so higher priority sorts first; priority 5 comes before 1.
        val byPriority = other.getPriority().compareTo(getPriority())
        // Sequence decides a tie only between two AbstractTaskInstance; against another
        // IPriorityTask, equal priority compares as 0.
        if (byPriority != 0 || other !is AbstractTaskInstance<*>) return byPriority
        return sequence.compareTo(other.sequence)
    }

    /** True until the task is cancelled or has ended. */
    fun isActive(): Boolean = status.get() == TaskStatus.STATUS_START

    /** Main thread, before the task is handed to a pool. */
    internal fun onStart() {
        deliver { callback?.onTaskStart() }
    }

    override fun run() {
        // A task that has already ended, for example one cancelled before it ran, does nothing
        // when the pool still runs it.
        if (ended.get()) return
        // Covers a cancel() that has set STOP but has not yet ended the task.
        if (!isActive()) {
            endCancelled()
            return
        }
        if (TaskScheduler.instance().holdIfPaused(this)) return
        // Recorded so cancel() can interrupt this thread; it is cleared again in finally.
        synchronized(threadLock) { runningThread = Thread.currentThread() }
        TheadUtil.setTaskInfo(mGroupName, mTaskName)
        try {
            TaskLogger.getInstance().d("task start %s/%s", mGroupName, mTaskName)
            val result: Result? = if (callable != null) callable.onBackground() else {
                runnable?.run()
                null
            }
            // Work that returns after cancel() has its result dropped and gets onCancelled.
            if (isActive()) endWithResult(result) else endCancelled()
        } catch (t: Throwable) {
            // A throw after cancel(), such as one caused by the interrupt, is reported as
            // cancelled and not as an exception.
            if (isActive()) endWithException(t) else endCancelled()
        } finally {
            synchronized(threadLock) { runningThread = null }
            // Clears an interrupt from cancel() so the pooled thread starts its next task clean.
            Thread.interrupted()
            TheadUtil.remove()
        }
    }

    /**
     * Stops the task: one not yet running never runs and gets onCancelled at once; a running one
     * is interrupted and gets onCancelled when its work returns, its result dropped.
     * False when it was already cancelled or ended.
     */
    fun cancel(): Boolean {
        // Only a task still in START can be cancelled; a second cancel, or one after the end,
        // returns false.
        if (!status.compareAndSet(TaskStatus.STATUS_START, TaskStatus.STATUS_STOP)) return false
        val running = synchronized(threadLock) {
            runningThread?.interrupt()
            runningThread != null
        }
        // A task that is not running has nothing else to end it, so onCancelled goes out now; a
        // running task is ended by run().
        if (!running) endCancelled()
        return true
    }

    private fun endWithResult(result: Result?) {
        // end() lets only one closing path through, so the callback sees exactly one closing
        // event.
        if (!end()) return
        TaskLogger.getInstance().d("task finish %s/%s", mGroupName, mTaskName)
        @Suppress("UNCHECKED_CAST")
        deliver {
            callback?.onTaskFinish()
            callback?.onResult(result as Result)
        }
    }

    private fun endWithException(t: Throwable) {
        if (!end()) return
        TaskLogger.getInstance().e(t, "task failed %s/%s", mGroupName, mTaskName)
        deliver { callback?.onException(t) }
    }

    private fun endCancelled() {
        if (!end()) return
        TaskLogger.getInstance().d("task cancelled %s/%s", mGroupName, mTaskName)
        deliver { callback?.onCancelled() }
    }

    private fun end(): Boolean {
        if (!ended.compareAndSet(false, true)) return false
        // DESTROY makes isActive() false, so a later cancel() returns false.
        status.set(TaskStatus.STATUS_DESTROY)
        TaskScheduler.instance().onTaskEnded(this)
        return true
    }

    /** Runs callback code on the main thread; a throw from it is logged, not passed on. */
    private fun deliver(block: () -> Unit) {
        // Plain Runnable tasks have no callback, so nothing is delivered or posted.
        if (callback == null) return
        val action = Runnable {
            try {
                block()
            } catch (t: Throwable) {
                TaskLogger.getInstance().e(t)
            }
        }
        if (TheadUtil.inMainThread()) action.run() else TheadUtil.postMain(action)
    }
}
