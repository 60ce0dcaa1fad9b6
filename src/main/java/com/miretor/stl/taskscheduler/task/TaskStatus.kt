/*
 * Internal integer constants for the task states start, stop and destroy.
 */
package com.miretor.stl.taskscheduler.task

internal object TaskStatus {

    // 初始状态
    const val STATUS_START = 0
    // 停止状态
    const val STATUS_STOP = 1
    // 摧毁状态
    const val STATUS_DESTROY = 2

}
