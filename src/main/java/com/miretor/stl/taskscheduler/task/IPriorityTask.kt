/*
 * Declares comparable tasks that expose an integer priority, with three preset levels in ascending
 * order.
 */
package com.miretor.stl.taskscheduler.task

/**
 * 优先级任务
 */
interface IPriorityTask : Comparable<IPriorityTask> {
    companion object {
        const val PRIOR_NORMAL = 0x01
        const val PRIOR_UI = 0x20
        const val PRIOR_HIGH = 0x100
    }

    fun getPriority(): Int
}
