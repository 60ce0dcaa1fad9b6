package com.drarator.tzvocabulary.console

import android.app.Activity
import android.content.Intent
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The host's side of a job, as the console plays it: `{"host":"<action>", …}`.
 */
object HostActions {
    fun run(dart: DartSide, json: JSONObject): Any? = when (json.getString("host")) {
        // {"host":"idle","millis":1000}: lets time pass on the main looper.
        "idle" -> dart.idle(json.optLong("millis")).let { "idled" }
        // {"host":"activityResult","resultCode":-1,"extras":{…}}: answers the activity the app last started for result.
        "activityResult" -> {
            val started = shadowOf(dart.activity).nextStartedActivityForResult ?: return "no activity started for result"
            val data = Intent()
            json.optJSONObject("extras")?.let { extras -> extras.keys().forEach { data.putExtra(it, extras.getString(it)) } }
            shadowOf(dart.activity).receiveResult(started.intent, json.optInt("resultCode", Activity.RESULT_OK), data)
            "result for request ${started.requestCode}"
        }
        // {"host":"started"}: the activity the app started last.
        "started" -> shadowOf(dart.activity).nextStartedActivity
        else -> "unknown host action"
    }
}
