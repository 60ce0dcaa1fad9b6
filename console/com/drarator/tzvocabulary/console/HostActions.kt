package com.drarator.tzvocabulary.console

import android.app.Activity
import android.content.Intent
import android.speech.tts.TextToSpeech
import com.bralavia.ossserver.OssServer
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The host's side of a job, as the console plays it: `{"host":"<action>", …}`.
 */
object HostActions {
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
            else -> return "unknown host action"
        }
        return "done"
    }
}
