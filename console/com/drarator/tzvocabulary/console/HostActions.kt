package com.drarator.tzvocabulary.console

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import com.bralavia.ossserver.OssServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/**
 * The host's side of a job, as the console plays it: `{"host":"<action>", …}`.
 */
object HostActions {
    private var top: Activity? = null

    /** A view by id name: in the dialog shown last, else in the activity opened with {"host":"open"}. */
    private fun view(name: String): View? {
        val id = com.bralavia.ptl.R.id::class.java.getField(name).getInt(null)
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: top?.findViewById(id)
    }

    fun run(dart: DartSide, json: JSONObject): Any? {
        when (json.getString("host")) {
            // {"host":"idle","millis":1000}: lets time pass on the main looper.
            "idle" -> dart.idle(json.optLong("millis"))
            // {"host":"started"}: the activity the app started last.
            "started" -> return shadowOf(dart.activity).nextStartedActivity
            // {"host":"activityResult","resultCode":-1,"extras":{…}}: answers the activity last started for result.
            "activityResult" -> {
                val started = shadowOf(dart.activity).nextStartedActivityForResult ?: return "none started for result"
                val data = Intent()
                json.optJSONObject("extras")?.let { extras -> extras.keys().forEach { data.putExtra(it, extras.getString(it)) } }
                shadowOf(dart.activity).receiveResult(started.intent, json.optInt("resultCode", Activity.RESULT_OK), data)
                return "result for request ${started.requestCode}"
            }
            // {"host":"ossServer","keys":{"keyId":"secret"}}: starts the OSS stand-in on loopback.
            "ossServer" -> {
                val keys = json.optJSONObject("keys") ?: JSONObject()
                val server = OssServer(keys.keys().asSequence().associateWith { keys.getString(it) }).start()
                return "endpoint ${server.endpoint} callbackUrl ${server.callbackUrl}"
            }
            // {"host":"ttsReady"}: the system speech engine reports that it is ready.
            "ttsReady" -> {
                val tts = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return "no TextToSpeech yet"
                shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            }
            // {"host":"grant","permissions":["android.permission.ACCESS_FINE_LOCATION"]}: the user allows them.
            "grant" -> {
                val a = json.getJSONArray("permissions")
                shadowOf(dart.activity.application).grantPermissions(*Array(a.length()) { a.getString(it) })
            }
            // {"host":"location","latitude":31.2304,"longitude":121.4737,"extras":{"adCode":"310101","city":"上海市"}}:
            // the device gets a fix (it becomes the provider's last known one and goes to every listener).
            "location" -> shadowOf(dart.activity.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(json.optString("provider", LocationManager.GPS_PROVIDER)).apply {
                    latitude = json.getDouble("latitude")
                    longitude = json.getDouble("longitude")
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    extras = Bundle().apply { json.optJSONObject("extras")?.let { e -> e.keys().forEach { putString(it, e.getString(it)) } } }
                })
            // {"host":"install","package":"com.autonavi.minimap"}: that app is on the device.
            "install" -> shadowOf(dart.activity.packageManager).installPackage(PackageInfo().apply { packageName = json.getString("package") })
            // {"host":"open"}: starts the activity the app started last (e.g. MapActivity) and keeps it on top.
            "open" -> {
                val intent = shadowOf(dart.activity).nextStartedActivity ?: return "none started"
                top = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
                return top!!.javaClass.name
            }
            // {"host":"click","id":"go_map"}: taps that view; answers what it started and the last toast.
            "click" -> {
                view(json.getString("id"))?.performClick() ?: return "no such view"
                dart.idle()
                return "started: ${top?.let { shadowOf(it).nextStartedActivity }}; toast: ${ShadowToast.getTextOfLatestToast()}"
            }
            // {"host":"text","id":"tv_address"}: the text that view shows.
            "text" -> return (view(json.getString("id")) as? TextView)?.text
            in PushPayHost.actions -> return PushPayHost.run(dart, json)
            else -> return "unknown host action"
        }
        return "done"
    }
}
