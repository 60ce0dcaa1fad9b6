/*
 * Opens a file through docreader/openfile. An existing file must be copied into the external cache
 * under its own name and answered with resultCode 0. A missing path or an empty path is refused at
 * dispatch with code 1.
 */
package com.bralavia.ptl.impl.docreader

import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OpenFileExecuteTest {
    @Test
    fun existingFileIsCopiedAndOpenedMissingOrEmptyPathIsArgError() {
        val dart = DartSide.start()
        val file = File(dart.activity.filesDir, "report.txt").apply { writeText("words") }
        val ok = dart.call("docreader", "openfile", JSONObject().put("path", file.path).toString()) as JSONObject
        assertEquals(0, ok.getJSONObject("result").getInt("resultCode"))
        assertEquals("words", File(dart.activity.externalCacheDir, "report.txt").readText())
        // the reader's answer, logged to Dart: -5 when the manifest lacks the reader's own provider
        val answer = dart.flutterCalls.map { it.getJSONObject("params").optString("logMessage") }.single { it.toIntOrNull() != null }
        // The logged answer is also the assert message, so a failure shows the negative value that
        // came back.
        assertTrue(answer, answer.toInt() >= 0)
        // Both paths fail before any result is built, so only the top-level code is checked.
        for (path in listOf("/no/such/report.pdf", "")) {
            assertEquals(1, (dart.call("docreader", "openfile", JSONObject().put("path", path).toString()) as JSONObject).getInt("code"))
        }
    }
}
