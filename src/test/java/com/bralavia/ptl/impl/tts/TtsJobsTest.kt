package com.bralavia.ptl.impl.tts

import android.speech.tts.TextToSpeech
import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TtsJobsTest {
    private val dart = DartSide.start()

    private fun call(method: String, params: String = "{}") = dart.call("tts", method, params) as JSONObject
    private fun code(method: String, params: String = "{}") = call(method, params).getJSONObject("result").getInt("resultCode")
    /** The tts/… pushes to Dart since the last look. */
    private fun pushes(): List<String> = dart.flutterCalls.filter { it.getString("module") == "tts" }
        .map { it.getString("method") }.also { dart.flutterCalls.clear() }

    @Test
    fun systemCorePlaysAndReportsUtterance() {
        assertEquals(0, code("config", """{"core":"system","rate":1.5,"volume":0.8}"""))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS) // the engine reports it is ready
        val play = call("play", """{"text":"abandon"}""").getJSONObject("result")
        assertEquals(true to "abandon", play.getBoolean("success") to tts.lastSpokenText)
        // start and complete are pushed to Dart only once queued work runs.
        dart.idle()
        assertEquals(listOf("start", "complete"), pushes())
        // the system engine gets no pause or resume; stop reaches it, the plug-in's detach shuts it down
        assertEquals(listOf(0, 0), listOf(code("pause"), code("resume")))
        assertTrue(!tts.isStopped)
        assertEquals(0, code("stop"))
        assertTrue(tts.isStopped)
        // Destroying the activity detaches the plugin, which must shut the engine down.
        dart.controller.pause().stop().destroy()
        assertTrue(tts.isShutdown)
    }

    @Test
    fun tencentCoreRoutingAndErrors() {
        val creds = """"appId":1251,"secretId":"id","secretKey":"key""""
        assertEquals(0, code("config", """{"core":"tencent",$creds,"rate":1,"volume":1,"language":"english"}"""))
        assertEquals(0, code("play", """{"text":"abandon"}"""))
        dart.idle()
        assertEquals(listOf("start"), pushes())
        // Advances 10 s of clock time so playback can finish.
        dart.idle(10_000) // the utterance runs its course
        assertEquals(listOf("complete"), pushes())
        // pause stops Tencent playback, so resume has nothing to go on with
        code("play", """{"text":"abandon"}""")
        dart.idle()
        // Both calls answer 0, but no complete follows, since pause ended the playback.
        assertEquals(listOf(0, 0), listOf(code("pause"), code("resume")))
        dart.idle(10_000)
        assertEquals(listOf("start"), pushes())
        code("play", """{"text":"abandon"}""")
        dart.idle()
        // Stop also ends playback without a complete push.
        assertEquals(0, code("stop"))
        dart.idle(10_000)
        assertEquals(listOf("start"), pushes())
        // the cloud turns down a play without credentials
        code("config", """{"core":"tencent"}""")
        code("play", """{"text":"abandon"}""")
        dart.idle()
        assertEquals(listOf("error"), pushes())
        // argument errors
        assertEquals(listOf(1, 1), listOf(call("play", """{"text":""}"""), call("play", "null")).map { it.getInt("code") })
    }
}
