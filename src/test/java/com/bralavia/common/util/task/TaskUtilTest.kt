/*
 * Exercises TaskUtil and the thread helpers under Robolectric. Each task records its callbacks in
 * a shared events list, noting whether the callback ran on the main looper. waitFor keeps draining
 * the main looper while it polls, because results and cancellations are delivered there. The tests
 * cover main-thread delivery, serial ordering, cancelling by name and by group, and removing a
 * delayed post.
 */
package com.bralavia.common.util.task

import android.os.Looper
import com.miretor.stl.taskscheduler.task.TheadUtil
import com.miretor.stl.util.thread.ThreadUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskUtilTest {
    /**
     * Both worker and main threads write to this list, hence the synchronized wrapper.
     */
    private val events = Collections.synchronizedList(ArrayList<String>())
    private fun main() = Looper.myLooper() == Looper.getMainLooper()

    private fun waitFor(done: () -> Boolean) {
        // Polls up to 500 times, 10 ms apart, for about five seconds, idling the main looper each
        // round so posted callbacks run; the final assert fails the test if the condition never
        // held.
        for (i in 1..500) if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(done())
    }

    private fun task(name: String, work: () -> String) = object : SimpleTaskCallback<String>() {
        override fun onTaskStart() { events.add("$name start ${main()}") }
        override fun onBackground() = work()
        override fun onResult(result: String) { events.add("$name $result ${main()}") }
        override fun onException(t: Throwable) { events.add("$name error") }
        override fun onCancelled() { events.add("$name cancelled") }
    }

    @Test
    fun resultOnMainAndSerialOrder() {
        TaskUtil.submitTask("a", task("a") { "bg=${!main()}" })
        TaskUtil.submitTask("b", task("b") { error("bad") })
        // Four events are expected: a start and a result for a, and a start and an error for b.
        waitFor { events.size == 4 }
        assertTrue(events.containsAll(listOf("a start true", "a bg=true true", "b error")))
        events.clear()
        // Sleeps of 30, 15 and 10 ms make each later task shorter, so on a parallel pool s3 could
        // finish first; the serial executor must still keep submission order.
        for (i in 1..3) TaskUtil.submitTaskSerial("s$i", "serial", task("s$i") { Thread.sleep(30L / i); "done" })
        waitFor { events.size == 6 }
        assertEquals(listOf("s1 done true", "s2 done true", "s3 done true"), events.filter { "done" in it })
    }

    @Test
    fun cancelByNameAndGroup() {
        val gate = CountDownLatch(1)
        val running = CountDownLatch(2) // the pool may have only two threads
        val blocking = { running.countDown(); gate.await(); "late" }
        TaskUtil.submitTask("x", task("x", blocking))
        TaskUtil.submitTask("y", "g", task("y", blocking))
        TaskUtil.submitTask("z", "g", task("z", blocking))
        running.await(5, TimeUnit.SECONDS)
        TaskUtil.cancelTask("x")
        TaskUtil.cancelGroup("g")
        // All three report cancelled, including those blocked on the gate, before the gate is
        // opened.
        waitFor { events.count { it.endsWith("cancelled") } == 3 }
        gate.countDown()
        // A new task under the name x must still run after the earlier x was cancelled.
        TaskUtil.submitTask("x", task("x2") { "after" })
        waitFor { "x2 after true" in events }
        // Once released, the cancelled tasks never deliver their late results.
        assertFalse(events.any { "late" in it })
    }

    @Test
    fun delayedPostCanBeRemoved() {
        val later = Runnable { events.add("later") }
        ThreadUtil.postDelayed(later, 100)
        // Removing through TheadUtil works because ThreadUtil.postDelayed hands the runnable to
        // TheadUtil.
        TheadUtil.removeCallbacks(later)
        // Idling 200 ms of looper time passes the 100 ms delay, so the runnable would have run had
        // it not been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(events.isEmpty())
    }
}
