/*
 * Creates a web view through Flutter's platform_views channel as the Dart side would, then checks
 * that it loads the given URL, that a page's JavaScript channel message reaches Dart on the view's
 * own method channel, and that dispose destroys the view.
 */
package com.bralavia.x5_webview

import com.drarator.tzvocabulary.console.DartSide
import com.tencent.smtt.sdk.WebView
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class X5WebViewTest {
    @Test
    fun createdViewLoadsUrlAndPagePostMessageReachesDart() {
        val dart = DartSide.start()
        val url = "https://example.test/page.html"
        val args = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("url" to url, "javascriptChannelNames" to listOf("Native")))
        // rewind moves the encoded buffer back to its start so remaining covers the whole message,
        // giving the bytes the view factory decodes as creation params.
        val params = ByteArray(args.rewind().remaining()).also { args.get(it) }
        val create = mapOf("id" to 3, "viewType" to "com.bralavia/x5_webview", "params" to params)
        assertEquals(3, dart.invoke("flutter/platform_views", "create", create))
        // The created WebView wraps an android.webkit.WebView, whose shadow records loads,
        // JavaScript interfaces and destroy.
        val webView = dart.activity.flutterEngine.platformViewsController.getPlatformViewById(3).view as WebView
        val page = shadowOf(webView.view as android.webkit.WebView)
        assertEquals(url, page.lastLoadedUrl)
        // The page's script runs off the main thread.
        thread { (page.getJavascriptInterface("Native") as JavascriptChannel).postMessage("hi") }.join()
        dart.idle()
        // The message arrives on x5_webview_ plus the view id as onJavascriptChannelCallBack with
        // the channel name and text; single also proves it came only once.
        val (channel, call) = dart.channelCalls.single()
        assertEquals(listOf("x5_webview_3", "onJavascriptChannelCallBack", mapOf("name" to "Native", "msg" to "hi")),
            listOf(channel, call.method, call.arguments))
        dart.invoke("flutter/platform_views", "dispose", mapOf("id" to 3))
        assertTrue(page.wasDestroyCalled())
    }
}
