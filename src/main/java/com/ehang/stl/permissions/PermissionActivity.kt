package com.ehang.stl.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat

/**
 * Invisible screen that asks the system for permissions, so the result does not depend on the
 * host activity forwarding onRequestPermissionsResult. It closes once answered.
 */
class PermissionActivity : Activity() {

    companion object {
        private const val KEY_PERMISSIONS = "permissions"
        private const val REQUEST_CODE = 7007
        /**
         * Only one listener is held: a second request made before the first is answered replaces
         * it.
         */
        private var sListener: (() -> Unit)? = null

        /** onResult runs once the user has answered the system dialog. */
        fun request(context: Context, permissions: Array<String>, onResult: () -> Unit) {
            sListener = onResult
            val intent = Intent(context, PermissionActivity::class.java).putExtra(KEY_PERMISSIONS, permissions)
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = intent.getStringArrayExtra(KEY_PERMISSIONS)
        // With nothing to ask, answer at once, so the listener still runs and the screen closes.
        if (permissions.isNullOrEmpty()) {
            answer()
            return
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) answer()
    }

    private fun answer() {
        val listener = sListener
        // Cleared before the call, so a second answer() invokes nothing.
        sListener = null
        finish()
        listener?.invoke()
    }
}
