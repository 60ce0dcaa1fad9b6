/*
 * Builds X5WebView platform views for Flutter. Creation arguments are decoded with the standard
 * message codec, and each view receives the stored activity, messenger and optional container
 * view.
 */
package com.bralavia.x5_webview

import android.app.Activity
import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class X5WebViewFactory(
        private val messenger: BinaryMessenger,
        private val activity: Activity,
        private val containerView: View?
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // The creation arguments must arrive as a map, because a null or any other type fails this
        // cast.
        return X5WebView(activity, id, args as Map<String, Any>, messenger, containerView)
    }
}
