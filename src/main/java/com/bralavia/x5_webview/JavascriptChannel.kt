/*
 * Exposes postMessage to page JavaScript and forwards each message, tagged with this channel's
 * name, to Flutter as onJavascriptChannelCallBack. A bridge call can arrive off the main thread,
 * so the Flutter call is posted to the main looper.
 */
package com.bralavia.x5_webview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import io.flutter.plugin.common.MethodChannel

class JavascriptChannel(
    val name: String,
    val channel: MethodChannel,
    val context: Context
) {
    @JavascriptInterface
    fun postMessage(msg: String) {
        val runnable = Runnable {
            val map = HashMap<String, String>()
            map["name"] = name
            map["msg"] = msg
            channel.invokeMethod("onJavascriptChannelCallBack", map)
        }
        // 保证在主线程回调 Flutter
        val handler = Handler(context.mainLooper)
        // When the call is already on the main thread, the message runs inline instead of being
        // queued.
        if (handler.looper == Looper.myLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

}
