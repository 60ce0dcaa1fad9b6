/*
 * Exercises the plug-in's channel dispatch end to end. DartSide sends calls the way Dart would and
 * reads the JSON replies. The tests check that tools/encrypt and tools/decrypt make a round trip,
 * that a bad module, method or params comes back as code 1, 2 or 3, and that a message that is not
 * JSON gets the bare string fail. The last test wires the plug-in up by hand, through the legacy
 * registrar and through FlutterPlugin with the local Binding and post helpers, to show that
 * detaching and reattaching for a config change moves the result listener to the new activity.
 */
package com.bralavia.ptl

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.os.Looper
import com.bralavia.ScanActivity
import com.drarator.tzvocabulary.console.DartSide
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformViewsController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PtlPluginTest {

    @Test
    fun callReachesExecutorAndReplyComesBack() {
        val dart = DartSide.start()
        // Both calls use the same JSON, and for decrypt only the value is swapped for the cipher
        // text, so key and iv stay equal and the round trip must give back the plain text.
        val params = """{"key":"k3y-for-the-test","iv":"0102030405060708","value":"hello PTL"}"""
        val encrypted = dart.call("tools", "encrypt", params) as JSONObject
        assertEquals(0, encrypted.getInt("code"))
        val cipher = encrypted.getJSONObject("result").getString("value")
        // This only shows that the value was changed; the format of the cipher text is not
        // checked.
        assertNotEquals("hello PTL", cipher)

        val decrypted = dart.call("tools", "decrypt", params.replace("hello PTL", cipher)) as JSONObject
        assertEquals("hello PTL", decrypted.getJSONObject("result").getString("value"))
        // every call is logged to Dart before it is dispatched
        assertEquals("log", dart.flutterCalls.first().getString("method"))
    }

    @Test
    fun dispatchErrorsGiveTheirCodes() {
        val dart = DartSide.start()
        // An empty module name gives code 2.
        assertEquals(2, (dart.call("", "encrypt") as JSONObject).getInt("code"))
        // An empty method, an unknown method, or a method that exists only in another module
        // (encrypt looked up under device) all give code 3.
        assertEquals(3, (dart.call("tools", "") as JSONObject).getInt("code"))
        assertEquals(3, (dart.call("tools", "noSuchMethod") as JSONObject).getInt("code"))
        assertEquals(3, (dart.call("device", "encrypt") as JSONObject).getInt("code"))
        // An empty key reaches the executor and is rejected as an argument error, code 1.
        assertEquals(1, (dart.call("tools", "encrypt", """{"key":"","iv":"x","value":"y"}""") as JSONObject).getInt("code"))
        // callRaw sends the text without parsing it, so the reply is the bare string fail rather
        // than a JSON envelope.
        assertEquals("fail", dart.callRaw("not json at all"))
    }

    /** Sends a call as Dart would; its reply, when one comes, lands in the returned list. */
    private fun post(messenger: DartExecutor, module: String, method: String, params: JSONObject = JSONObject()) =
        mutableListOf<JSONObject>().also { replies ->
            val args = JSONObject().put("module", module).put("method", method).put("params", params)
            // The reply callback decodes the success envelope into the list, so the list stays
            // empty until the handler answers.
            messenger.sendFromDart("ptl_method", JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall("Ptl.callPlatform", args))) {
                replies.add(JSONMethodCodec.INSTANCE.decodeEnvelope(it!!) as JSONObject)
            }
            // Drains the main looper so that work the handler posted there runs before post
            // returns; replies that wait on an activity result still come later.
            shadowOf(Looper.getMainLooper()).idle()
        }

    /**
     * A minimal ActivityPluginBinding that records result listeners, so the test can see which
     * activity the plug-in registered with and feed that activity a result by hand.
     */
    private class Binding(private val activity: Activity) : ActivityPluginBinding {
        val listeners = ArrayList<PluginRegistry.ActivityResultListener>()
        override fun getActivity() = activity
        override fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) { listeners.add(listener) }
        override fun removeActivityResultListener(listener: PluginRegistry.ActivityResultListener) { listeners.remove(listener) }
    }

    @Test
    fun legacyRegistrarAndActivityChangesKeepCallsWorking() {
        val legacy = DartExecutor()
        // The registrar lambda only hands back the messenger, with no activity, and encrypt still
        // answers code 0.
        PtlPlugin.registerWith { legacy }
        val params = JSONObject().put("key", "k3y-for-the-test").put("iv", "0102030405060708").put("value", "hi")
        assertEquals(0, post(legacy, "tools", "encrypt", params).single().getInt("code"))

        // after a config change the new activity starts screens and gets their results
        val messenger = DartExecutor()
        val plugin = PtlPlugin().apply { onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(messenger, PlatformViewsController())) }
        // Two separate activities, so a listener left behind on the first one would show up in the
        // count below.
        val (before, after) = List(2) { Binding(Robolectric.setupActivity(Activity::class.java)) }
        // Both activities share the test application, so this one grant lets the scan started from
        // after go straight to the scanner.
        shadowOf(before.activity.application).grantPermissions(CAMERA)
        plugin.onAttachedToActivity(before)
        plugin.onDetachedFromActivityForConfigChanges()
        plugin.onReattachedToActivityForConfigChanges(after)
        val scan = post(messenger, "tools", "scan")
        val started = shadowOf(after.activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        // Detaching must remove the listener from before, and reattaching must add exactly one
        // listener to after; a leftover listener would give 1 to 1.
        assertEquals(0 to 1, before.listeners.size to after.listeners.size)
        after.listeners.single().onActivityResult(started.requestCode, RESULT_CANCELED, null)
        // RESULT_CANCELED from the scan screen turns into resultCode 99 inside result.
        assertEquals(99, scan.single().getJSONObject("result").getInt("resultCode"))
    }
}
