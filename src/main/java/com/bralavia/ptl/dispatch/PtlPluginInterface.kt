package com.bralavia.ptl.dispatch

import android.app.Activity
import android.content.Intent

/**
 * The host that protocols use to start activities and reach the current Activity.
 */
interface PtlPluginInterface {
    fun startActivityForResult(intent: Intent, requestCode: Int);
    fun startActivity(intent: Intent)
    val ptlActivity: Activity?
}
