/*
 * The setters fill in fields builder-style, and start must come last. Every check reads the
 * current grant state again through deniedPermissions, so execute asks only for the permissions
 * still missing and dispatch decides from what the user actually granted. PermissionActivity calls
 * dispatch once the system dialog is answered, and a Rationale resumes the request through execute
 * or cancel, which this class implements.
 */
package com.ehang.stl.permissions.runtime

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.ehang.stl.permissions.Action
import com.ehang.stl.permissions.EPermission
import com.ehang.stl.permissions.PermissionActivity
import com.ehang.stl.permissions.Rationale
import com.ehang.stl.permissions.RequestExecutor

/**
 * One runtime request. Granted already: onGranted at once. Otherwise the rationale (if set) is
 * shown for permissions denied before, then the system is asked; onGranted gets all the asked
 * permissions when every one is granted, else onDenied gets the ones still denied.
 */
class PermissionRequest(private val activity: Activity) : RequestExecutor {
    private var permissions: Array<out String> = emptyArray()
    private var rationale: Rationale<List<String>>? = null
    private var granted: Action<List<String>>? = null
    private var denied: Action<List<String>>? = null

    fun permission(vararg permissions: String): PermissionRequest = apply { this.permissions = permissions }

    fun rationale(rationale: Rationale<List<String>>): PermissionRequest = apply { this.rationale = rationale }

    fun onGranted(granted: Action<List<String>>): PermissionRequest = apply { this.granted = granted }

    fun onDenied(denied: Action<List<String>>): PermissionRequest = apply { this.denied = denied }

    fun start() {
        val deniedPermissions = deniedPermissions()
        if (deniedPermissions.isEmpty()) {
            dispatch()
            return
        }
        // Only permissions the system would explain go to the rationale; if there are none, or no
        // rationale is set, the system is asked directly.
        val askAgain = deniedPermissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        val rationale = rationale
        if (askAgain.isNotEmpty() && rationale != null) {
            rationale.showRationale(activity, askAgain, this)
        } else {
            execute()
        }
    }

    override fun execute() {
        // For example, when CAMERA and RECORD_AUDIO are asked and CAMERA is already granted, only
        // RECORD_AUDIO goes to the dialog.
        PermissionActivity.request(activity, deniedPermissions().toTypedArray()) { dispatch() }
    }

    override fun cancel() {
        dispatch()
    }

    private fun deniedPermissions(): List<String> = permissions.filter { !EPermission.hasPermissions(activity, it) }

    private fun dispatch() {
        val deniedPermissions = deniedPermissions()
        if (deniedPermissions.isEmpty()) {
            // The full asked list is passed, including permissions that were granted before this
            // request.
            granted?.onAction(permissions.toList())
        } else {
            denied?.onAction(deniedPermissions)
        }
    }
}
