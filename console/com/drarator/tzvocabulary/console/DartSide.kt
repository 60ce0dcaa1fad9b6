package com.drarator.tzvocabulary.console

import android.os.Looper
import com.drarator.tzvocabulary.MainActivity
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Plays the Dart side of the app: starts MainActivity under Robolectric, sends `Ptl.callPlatform` on
 * `ptl_method` as Dart does, and collects what the platform side sends to Dart.
 */
class DartSide private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    val messenger: DartExecutor get() = activity.flutterEngine.dartExecutor

    /** Arguments of every `Ptl.callFlutter` message: {"module","method","params"}. */
    val flutterCalls: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())

    /** Method calls on other channels (e.g. a platform view's own channel), as channel to call. */
    val channelCalls: MutableList<Pair<String, MethodCall>> = Collections.synchronizedList(ArrayList())

    /** Told of each message as it arrives (the console prints them). */
    var listener: ((String, Any?) -> Unit)? = null

    init {
        // Every message gets a success reply with null, so no platform-side result callback is
        // left waiting. Only ptl_method uses the JSON codec; every other channel is decoded with
        // the standard codec.
        messenger.setDartHandler { channel, message, reply ->
            if (channel == CHANNEL) {
                val call = JSONMethodCodec.INSTANCE.decodeMethodCall(message)
                (call.arguments as? JSONObject)?.let { flutterCalls.add(it) }
                listener?.invoke(call.method, call.arguments)
                reply.reply(JSONMethodCodec.INSTANCE.encodeSuccessEnvelope(null))
            } else {
                val call = StandardMethodCodec.INSTANCE.decodeMethodCall(message)
                channelCalls.add(channel to call)
                listener?.invoke("$channel ${call.method}", call.arguments)
                reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null))
            }
        }
    }

    /** Sends a call with module, method and params given as JSON text. */
    fun call(module: String, method: String, params: String = "{}", timeoutMs: Long = 5000): Any? =
        callRaw("""{"module":${JSONObject.quote(module)},"method":${JSONObject.quote(method)},"params":$params}""", timeoutMs)

    /** Sends [arguments] as `Ptl.callPlatform`'s arguments: JSON text, or any other text as a string. */
    fun callRaw(arguments: String, timeoutMs: Long = 5000): Any? {
        // Text the tokener cannot parse, such as an unclosed brace, is sent as the string itself.
        val args = try {
            JSONTokener(arguments).nextValue()
        } catch (e: Exception) {
            arguments
        }
        return send(CHANNEL, JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall("Ptl.callPlatform", args)),
            JSONMethodCodec.INSTANCE::decodeEnvelope, timeoutMs)
    }

    /** Sends a method call on another channel with the standard codec (platform views, event channels). */
    fun invoke(channel: String, method: String, arguments: Any?, timeoutMs: Long = 5000): Any? =
        send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
            StandardMethodCodec.INSTANCE::decodeEnvelope, timeoutMs)

    private fun send(channel: String, message: ByteBuffer, decode: (ByteBuffer) -> Any?, timeoutMs: Long): Any? {
        val reply = AtomicReference<Any?>()
        val done = AtomicBoolean()
        // Tells a reply that arrives during the wait apart from a later one. A later reply reaches
        // only the listener.
        val waiting = AtomicBoolean(true)
        messenger.sendFromDart(channel, message) { bytes ->
            reply.set(try {
                // A null reply means nothing answered the call.
                if (bytes == null) NOT_IMPLEMENTED else decode(bytes)
            } catch (e: FlutterException) {
                // An error envelope becomes a JSON object rather than an exception, so the caller
                // prints it like any other reply.
                JSONObject().put("error", e.code).put("message", e.message).put("details", e.details)
            })
            done.set(true)
            // a reply that comes after the wait (e.g. once an activity result is in) is handed to the listener
            if (!waiting.get()) listener?.invoke("late reply", reply.get())
        }
        val end = System.currentTimeMillis() + timeoutMs
        // Polls on real time, running the main looper on each pass so handlers posted there can
        // reply. On timeout the result is null.
        while (!done.get() && System.currentTimeMillis() < end) {
            idle()
            if (!done.get()) Thread.sleep(10)
        }
        waiting.set(false)
        // Drains whatever the reply itself posted.
        idle()
        return reply.get()
    }

    /** Runs the main looper's due tasks; with [millis], lets that much time pass on its clock too. */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        if (millis > 0) looper.idleFor(Duration.ofMillis(millis)) else looper.idle()
    }

    companion object {
        const val CHANNEL = "ptl_method"
        const val NOT_IMPLEMENTED = "notImplemented"

        /**
         * The activity is created before the constructor runs, so init can set the Dart handler on
         * its engine. It is started and resumed only afterwards, so messages sent then already
         * reach the handler.
         */
        fun start(): DartSide = DartSide(Robolectric.buildActivity(MainActivity::class.java).create()).also {
            it.controller.start().resume().visible()
        }
    }
}
