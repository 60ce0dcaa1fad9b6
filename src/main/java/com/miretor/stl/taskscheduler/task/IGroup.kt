/*
 * Contract requiring a groupName, plus a shared default group name constant.
 */
package com.miretor.stl.taskscheduler.task

interface IGroup {
    val groupName: String

    companion object {
        const val DEFAULT_GROUP_NAME = "dg"
    }
}
