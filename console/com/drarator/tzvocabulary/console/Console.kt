package com.drarator.tzvocabulary.console

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * The console: starts MainActivity under Robolectric and reads one line at a time from stdin.
 * `{"module":…,"method":…,"params":{…}}` is sent over ptl_method as Dart sends Ptl.callPlatform;
 * `{"host":…}` plays the host side a job waits for (see [HostActions]). Every reply and every message
 * to Dart is printed.
 */
object Console {
    @JvmStatic
    fun main(args: Array<String>) {
        // The session runs as a JUnit test because Robolectric's runner is what sets up the
        // Android environment. The exit code is 0 only when the test passes.
        val result = JUnitCore.runClasses(ConsoleSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class ConsoleSession {
    @Test
    fun run() {
        val out = System.out
        val dart = DartSide.start()
        dart.listener = { method, arguments -> out.println("<- $method $arguments") }
        out.println("ready: one call a line, e.g. {\"module\":\"device\",\"method\":\"networkType\",\"params\":{}}")
        while (true) {
            val line = readLine() ?: break
            if (line.isBlank()) continue
            try {
                // A line that is not a JSON object is not an error here: it goes through callRaw
                // unchanged.
                val json = runCatching { JSONObject(line) }.getOrNull()
                if (json != null && json.has("host")) {
                    out.println("host: " + HostActions.run(dart, json))
                } else {
                    out.println("=> " + dart.callRaw(line))
                }
            } catch (e: Throwable) {
                out.println("!! $e")
            }
            // Runs the tasks the call posted, so the messages they send print before the next line
            // is read.
            dart.idle()
        }
    }
}
