/*
 * A named thread factory whose threads are PriorityThreads, each applying the single priority
 * given at construction.
 */
package com.miretor.stl.taskscheduler.task

// 优先级线程工厂
class PriorityThreadFactory(namePrefix: String, private val priority: Int) :
    NamedThreadFactory(namePrefix) {
    override fun newThread(name: String, r: Runnable): Thread {
        return PriorityThread(priority, name, r)
    }
}
