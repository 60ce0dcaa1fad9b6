package com.bralavia.ptl

import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PtlPluginTest {

    @Test
    fun callReachesExecutorAndReplyComesBack() {
        val dart = DartSide.start()
        val params = """{"key":"k3y-for-the-test","iv":"0102030405060708","value":"hello PTL"}"""
        val encrypted = dart.call("tools", "encrypt", params) as JSONObject
        assertEquals(0, encrypted.getInt("code"))
        val cipher = encrypted.getJSONObject("result").getString("value")
        assertNotEquals("hello PTL", cipher)

        val decrypted = dart.call("tools", "decrypt", params.replace("hello PTL", cipher)) as JSONObject
        assertEquals("hello PTL", decrypted.getJSONObject("result").getString("value"))
        // every call is logged to Dart before it is dispatched
        assertEquals("log", dart.flutterCalls.first().getString("method"))
    }

    @Test
    fun dispatchErrorsGiveTheirCodes() {
        val dart = DartSide.start()
        assertEquals(2, (dart.call("", "encrypt") as JSONObject).getInt("code"))
        assertEquals(3, (dart.call("tools", "") as JSONObject).getInt("code"))
        assertEquals(3, (dart.call("tools", "noSuchMethod") as JSONObject).getInt("code"))
        assertEquals(3, (dart.call("device", "encrypt") as JSONObject).getInt("code"))
        assertEquals(1, (dart.call("tools", "encrypt", """{"key":"","iv":"x","value":"y"}""") as JSONObject).getInt("code"))
        assertEquals("fail", dart.callRaw("not json at all"))
    }
}
