package com.ehang.stl.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ehang.stl.permissions.runtime.PermissionRequest

/**
 * Runtime permissions: EPermission.with(activity).runtime().permission(...).rationale(...)
 * .onGranted { }.onDenied { }.start()
 */
object EPermission {

    /**
     * Starts the chain; the activity is used both for the checks and to start the request screen.
     */
    @JvmStatic
    fun with(activity: Activity): Option = Option(activity)

    /**
     * True when every one of permissions is granted.
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * After a denial: true when one of the denied permissions no longer shows its system dialog
     * ("don't ask again"), so only the app's settings screen can grant it.
     */
    @JvmStatic
    fun hasAlwaysDeniedPermission(activity: Activity, deniedPermissions: List<String>): Boolean =
        deniedPermissions.any { !hasPermissions(activity, it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * runtime() builds a new, separate request on every call.
     */
    class Option(private val activity: Activity) {
        fun runtime(): PermissionRequest = PermissionRequest(activity)
    }
}
