/*
 * Builds threads named by the prefix plus a counter and makes each one non-daemon. Subclasses
 * choose the thread type by overriding the name-based overload.
 */
package com.miretor.stl.taskscheduler.task

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

open class NamedThreadFactory(private val namePrefix: String) : ThreadFactory {

    /**
     * The first thread gets suffix 1.
     */
    private val threadNumber = AtomicInteger(1);

    open fun newThread(name: String, r: Runnable): Thread {
        return Thread(r, name)
    }

    override fun newThread(r: Runnable): Thread {
        val t = newThread(namePrefix + threadNumber.getAndIncrement(), r)
        if (t.isDaemon) {
            t.isDaemon = false
        }
        return t
    }

}
