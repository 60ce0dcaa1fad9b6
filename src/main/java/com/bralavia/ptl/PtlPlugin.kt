/*
 * Connects the Flutter "ptl_method" channel to a PtlPluginApiImpl dispatcher and ties that
 * dispatcher to the host activity's lifecycle. Calls named "Ptl.callPlatform" have their JSON
 * arguments parsed into a PtlParamIn and are passed on with their pending Result, and every other
 * method is refused. onAttachedToEngine must run before onAttachedToActivity, which reads
 * engineBinding, creates the dispatcher and installs one activity-result listener. Activity detach
 * reverses this and also shuts down location and TTS.
 */
package com.bralavia.ptl

import android.app.Activity
import android.content.Intent
import androidx.annotation.NonNull
import com.miretor.stl.util.LogUtils
import com.miretor.stl.util.json.JsonUtil
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.miretor.stl.util.lifecycle.ActivityStackManager.ActivityInfo
import com.bralavia.common.permissions.PermissionsUtil
import com.bralavia.location.LocationUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.model.PtlParamIn
import com.bralavia.tts.TtsUtils
import com.bralavia.x5_webview.X5WebViewFactory
import com.umeng.socialize.UMShareAPI
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

class PtlPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler, ActivityAware, PtlPluginInterface {
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel

    private lateinit var ptlPlugin: PtlPluginApiImpl
    /**
     * Null while no activity is attached, including the gap between the two config-change
     * callbacks; startActivity and startActivityForResult then do nothing and getPtlActivity
     * returns null.
     */
    private var binding: ActivityPluginBinding? = null
    private lateinit var engineBinding: FlutterPlugin.FlutterPluginBinding
    /**
     * Kept as a field so the same listener instance can be removed from one binding and added to
     * the next.
     */
    private var resultListener: PluginRegistry.ActivityResultListener? = null
    override fun getPtlActivity(): Activity? {
        return binding?.activity
    }

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        LogUtils.init(false, "ptl-plugin")
        engineBinding = flutterPluginBinding
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ptl_method", JSONMethodCodec.INSTANCE)
        channel.setMethodCallHandler(this)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "ptl_event")
        eventChannel.setStreamHandler(this)
        PtlCallFlutter.getInstance().init(channel)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        LogUtils.d("onMethodCall method=%s param=%s", call.method, call.arguments.toString())
        if (call.method == _kCallPlatformKeyword) {
            // When no PtlParamIn can be built, this is null; the call is then answered with a
            // normal success carrying "fail", not an error, and never reaches the dispatcher.
            val ptlParamIn = JsonUtil.fromJsonQuietly(call.arguments.toString(), PtlParamIn::class.java) ?: run {
                result.success("fail")
                return
            }
            // The Result travels with the request, so answering Dart is left to the dispatcher.
            ptlPlugin.postMessage(ptlParamIn, result, channel)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    /**
     * The event channel is registered but emits nothing: a Dart listener receives no events, and
     * cancelling has no effect.
     */
    override fun onListen(arguments: Any?, events: EventSink?) {

    }

    override fun onCancel(arguments: Any?) {

    }

    override fun startActivity(intent: Intent) {
        this.binding?.activity?.startActivity(intent)
    }

    /**
     * The outcome returns through resultListener, which hands it to ptlPlugin.onActivityResult;
     * with no activity bound, the intent is dropped.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        this.binding?.activity?.startActivityForResult(intent, requestCode)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        // ptlPlugin is created here, or by registerWith on the legacy path. Any "Ptl.callPlatform"
        // call that arrives before that reaches an uninitialized lateinit and throws, which the
        // channel answers with an error.
        ptlPlugin = PtlPluginApiImpl(this, PtlPluginFactory.plugins)
        // Needs engineBinding from onAttachedToEngine; the view type string is what Dart code uses
        // to create this platform view.
        engineBinding.platformViewRegistry.registerViewFactory("com.bralavia/x5_webview", X5WebViewFactory(engineBinding.binaryMessenger, binding.activity, null))
        ActivityStackManager.getInstance().addActivity(ActivityInfo("ptlActivity", binding.activity))
        // Every activity result reaches UMShareAPI, PermissionsUtil and the dispatcher, in that
        // order. The lambda's value is whatever ptlPlugin.onActivityResult returns, and that value
        // tells Flutter whether the result was handled.
        resultListener = PluginRegistry.ActivityResultListener { requestCode, resultCode, intent ->
            UMShareAPI.get(this.binding!!.activity).onActivityResult(requestCode, resultCode, intent)
            PermissionsUtil.getInstance().onActivityResult(requestCode, resultCode, intent)
            ptlPlugin.onActivityResult(requestCode, resultCode, intent)
        }
        binding.addActivityResultListener(resultListener!!)
    }

    override fun onDetachedFromActivity() {
        ptlPlugin.onDestroy()
        //关闭定位服务
        LocationUtil.getInstance().destroyLocation()
        ActivityStackManager.getInstance().removeActivity(
            ActivityInfo(
                "ptlActivity",
                binding?.activity
            )
        )
        TtsUtils.onDestroy()
        // Must come before binding is nulled on the next line, or binding?. would skip the
        // removal.
        resultListener?.let { binding?.removeActivityResultListener(it) }
        binding = null
    }

    /**
     * A config change only moves the activity and its result listener to the new binding; the
     * executors and their pending calls stay.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.binding = binding
        resultListener?.let { binding.addActivityResultListener(it) }
    }
    /**
     * From here until reattach, the dispatcher stays alive but binding is null, so activity starts
     * requested in that window are dropped.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        resultListener?.let { binding?.removeActivityResultListener(it) }
        binding = null
    }

    companion object {
        private const val _kCallPlatformKeyword = "Ptl.callPlatform"

        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "ptl_method", JSONMethodCodec.INSTANCE)
            val plugin = PtlPlugin()
            plugin.channel = channel
            plugin.ptlPlugin = PtlPluginApiImpl(plugin, PtlPluginFactory.plugins)
            PtlCallFlutter.getInstance().init(channel)
            channel.setMethodCallHandler(plugin)
        }
    }
}
