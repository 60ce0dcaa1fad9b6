package com.bralavia.x5_webview

import android.app.Activity
import android.view.View
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * The X5 web view shown in Flutter. Creation args: "url" (loaded at once) and
 * "javascriptChannelNames" (each becomes a window object whose postMessage(msg) reaches Dart as
 * onJavascriptChannelCallBack {name, msg} on the channel "x5_webview_<id>").
 */
class X5WebView(
    activity: Activity,
    id: Int,
    args: Map<String, Any>,
    messenger: BinaryMessenger,
    containerView: View?
) : PlatformView {
    private val channel = MethodChannel(messenger, "x5_webview_$id")
    /**
     * A value that is not a list gives no channels; each element is used as its toString().
     */
    private val channelNames = (args["javascriptChannelNames"] as? List<*>)?.map { it.toString() } ?: emptyList()
    private val webView = WebView(activity)

    init {
        webView.settings.javaScriptEnabled = true
        // Links open inside this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        // Each name is both the window object's name and the name sent to Dart with its messages.
        channelNames.forEach { webView.addJavascriptInterface(JavascriptChannel(it, channel, activity), it) }
        (args["url"] as? String)?.let { webView.loadUrl(it) }
    }

    override fun getView(): View = webView

    override fun dispose() {
        // The interfaces are removed under the same names they were added with, before destroy.
        channelNames.forEach { webView.removeJavascriptInterface(it) }
        webView.destroy()
    }
}
