/*
 * Runs the oss module against an OssServer started for each test on a local endpoint that knows
 * one key pair, kid and sec. init must come first, because upload and URL generation use the
 * client it builds. An init with the wrong secret still answers, but the server then refuses that
 * client's upload. The upload helper sends a callback body full of placeholders, and the test
 * checks that the object was stored and the callback arrived with the placeholders filled in.
 * Temporary URLs are fetched over plain HTTP to check their path and expiry.
 */
package com.bralavia.ptl.impl.oss

import android.net.Uri
import com.bralavia.ossserver.OssServer
import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class OssJobsTest {
    private val dart = DartSide.start()
    /**
     * Each test instance gets its own server, which stop shuts down after the test.
     */
    private val server = OssServer(mapOf("kid" to "sec")).start()

    @After
    fun stop() = server.stop()

    /**
     * The 20 second wait covers the round trips to the local server.
     */
    private fun call(method: String, params: String) = dart.call("oss", method, params, 20_000) as JSONObject
    private fun result(method: String, params: String) = call(method, params).getJSONObject("result")
    private fun init(secret: String, endpoint: String = server.endpoint) =
        result("init", """{"endpoint":"$endpoint","accessKeyId":"kid","accessKeySecret":"$secret","securityToken":"tok"}""")
    private fun upload(file: File = File(dart.activity.cacheDir, "word.txt").apply { writeText("abandon") }): JSONObject {
        val body = "{\"object\":\"\${object}\",\"size\":\${size},\"bizType\":\"\${x:biztype}\",\"device\":\"\${x:device}\",\"clientId\":\"\${x:clientid}\"}"
        return result("uploadFile", JSONObject().put("bucketName", "tz-words").put("remotePath", "audio/word.txt")
            .put("filePath", file.path).put("bizType", "avatar").put("clientId", "c-7").put("callbackUrl", server.callbackUrl)
            .put("callbackBodyType", "application/json").put("callbackBody", body).toString())
    }
    /**
     * The error stream is read for answers other than 200, because HttpURLConnection's inputStream
     * throws on error codes such as 403.
     */
    private fun fetch(url: String): Pair<Int, String> = (URL(url).openConnection() as HttpURLConnection).let {
        it.responseCode to ((if (it.responseCode == 200) it.inputStream else it.errorStream).readBytes().decodeToString())
    }

    @Test
    fun initUploadWithCallbackAndTemporaryUrl() {
        assertEquals(0, init("sec").getInt("resultCode"))
        val up = upload()
        assertEquals(0, up.getInt("resultCode"))
        assertEquals("abandon", String(server.objects["tz-words/audio/word.txt"]!!.bytes))
        val filled = """{"object":"audio/word.txt","size":7,"bizType":"avatar","device":"Android","clientId":"c-7"}"""
        assertEquals(listOf(filled), server.callbacks)
        assertEquals(filled, up.getString("responseJson"))

        // Taken before the call, so Expires minus this second must be the 600 seconds asked for
        // plus at most two seconds of delay.
        val before = System.currentTimeMillis() / 1000
        val url = result("generateTemporaryUrl", """{"bucketName":"tz-words","objectKey":"audio/word.txt","seconds":600}""")
            .getString("temporaryUrl")
        val uri = Uri.parse(url)
        assertEquals("/tz-words/audio/word.txt", uri.path)
        assertTrue(uri.getQueryParameter("Expires")!!.toLong() - before in 600..602)
        assertEquals(200 to "abandon", fetch(url))
        // a URL already past its expiry is turned down
        val expired = result("generateTemporaryUrl", """{"bucketName":"tz-words","objectKey":"audio/word.txt","seconds":-5}""")
        // A negative seconds value puts Expires in the past, and the server answers 403.
        assertEquals(403, fetch(expired.getString("temporaryUrl")).first)
    }

    @Test
    fun failedUploadAndNullParams() {
        init("not-the-secret")
        // The server refuses the signature, so nothing is stored and no callback is made.
        assertEquals(-1, upload().getInt("resultCode"))
        assertTrue(server.objects.isEmpty() && server.callbacks.isEmpty())
        // a local file that is not there fails on the client side
        init("sec")
        // This file was never written, so the upload fails before it reaches the server.
        assertEquals(-1, upload(File(dart.activity.cacheDir, "gone.txt")).getInt("resultCode"))
        // a client that cannot be built fails the init
        assertEquals(-1, init("sec", "http://bad endpoint").getInt("resultCode"))
        // null params reach the executors as an empty model (dispatch's fallback): none gives a result
        for (method in listOf("init", "uploadFile", "generateTemporaryUrl")) {
            // The method name is the assert message, so a failure shows which call wrongly carried
            // a result.
            assertFalse(method, call(method, "null").has("result"))
        }
    }
}
