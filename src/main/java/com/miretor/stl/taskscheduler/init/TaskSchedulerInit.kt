/*
 * Initialization entry point; openLog switches the shared TaskLogger on or off.
 */
package com.miretor.stl.taskscheduler.init

import com.miretor.stl.taskscheduler.TaskLogger

/**
 * 初始化参数
 */
object TaskSchedulerInit {

    fun openLog(loggerEnable: Boolean) {
        TaskLogger.getInstance().loggerEnabled = loggerEnable
    }

}
