/*
 * Wraps runtime permission requests made through EPermission and reports the granted or denied
 * lists through OnPermissionCallBack. When a denied permission is marked always-denied, a dialog
 * sends the user to the app's system settings page. The pending callback and permission list are
 * then kept in fields until the host activity forwards its onActivityResult here, which re-runs
 * the same check. getInstance returns one lazily created shared instance, so the stored callback
 * is found again on that same object.
 */
package com.bralavia.common.permissions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import com.ehang.stl.permissions.EPermission
import com.ehang.stl.permissions.Rationale
import com.ehang.stl.permissions.RequestExecutor
import com.ehang.stl.permissions.runtime.Permission
import com.miretor.stl.util.html.HtmlUtil

class PermissionsUtil {

    private val REQUEST_CODE_SETTING = 8008
    /**
     * Set only when the user taps the settings button; onActivityResult invokes it.
     */
    private var mOnSettingCallBack: OnSettingCallBack? = null
    /**
     * The denied permissions at the moment settings was opened; handed to mOnSettingCallBack.
     */
    private var requestPermissions: List<String>? = null

    companion object {
        private var sPermissionsUtil: PermissionsUtil? = null

        @JvmStatic
        fun getInstance(): PermissionsUtil {
                // Created on the first call; later calls return the same object.
                if (sPermissionsUtil == null)
                    sPermissionsUtil = PermissionsUtil()
                return sPermissionsUtil!!
            }
    }

    interface OnPermissionCallBack {
        fun onSuccess(permissions: List<String>)
        fun onFail(permissions: List<String>)
    }

    interface OnSettingCallBack {
        fun onCallBack(permissions: List<String>?)
    }

    /**
     * The dialog cannot be dismissed, so the user must choose: the positive button resumes the
     * pending request through executor.execute, and the negative button stops it through
     * executor.cancel.
     */
    inner class RuntimeRationale : Rationale<List<String>> {
        override fun showRationale(context: Context, permissions: List<String>, executor: RequestExecutor) {
            // Builds a comma-joined, colored list of readable permission names for the dialog.
            val permissionNames = Permission.transformText(context, permissions)
            val message = TextUtils.join(",", permissionNames)
            val names = HtmlUtil.setHtmlColor(message, "#ff5d26", 32, true)
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage(HtmlUtil.fromHtml("需要获取${names}权限才能继续使用该功能"))
                .setPositiveButton("继续") { _, _ -> executor.execute() }
                .setNegativeButton("取消") { _, _ -> executor.cancel() }
                .show()
        }
    }

    /**
     * Granted lists go to onSuccess. Denied lists go to onFail, unless one of them is
     * always-denied; then the settings dialog is shown instead. cancelCloseAct decides whether
     * cancelling that dialog finishes the activity.
     */
    fun checkPermissions(activity: Activity, permissionGroup: Array<out String>, cancelCloseAct: Boolean, onPermissionCallBack: OnPermissionCallBack?) {

        EPermission.with(activity)
            .runtime()
            .permission(*permissionGroup)
            .rationale(RuntimeRationale())
            .onGranted { onPermissionCallBack?.onSuccess(it) }
            .onDenied { permissions ->
                if (EPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                    // Re-run the request once the user comes back from the settings screen
                    showSettingDialog(activity, permissions, object : OnSettingCallBack {
                        override fun onCallBack(permissions: List<String>?) {
                            // Runs again with the original arguments, so success or failure is
                            // reported only after the user returns from settings.
                            checkPermissions(activity, permissionGroup, cancelCloseAct, onPermissionCallBack)
                        }
                    }, cancelCloseAct)
                } else {
                    onPermissionCallBack?.onFail(permissions)
                }
            }.start()
    }

    fun checkPermissions(activity: Activity, permissionGroup: Array<out String>, onPermissionCallBack: OnPermissionCallBack) {
        checkPermissions(activity, permissionGroup, false, onPermissionCallBack)
    }

    fun requestAppStartPermissions(activity: Activity, onPermissionCallBack: OnPermissionCallBack) {
        // Passes true, so declining to open settings at app start closes the activity.
        checkPermissions(activity, PermissionsGroup.APP_START, true, onPermissionCallBack)
    }

    fun requestCameraPermission(activity: Activity, onPermissionCallBack: OnPermissionCallBack) {
        checkPermissions(activity, PermissionsGroup.CAMERA, onPermissionCallBack)
    }

    fun requestLocation(activity: Activity, onPermissionCallBack: OnPermissionCallBack) {
        checkPermissions(activity, PermissionsGroup.LOCATION, onPermissionCallBack)
    }

    /**
     * Only checks the current grant state; it shows no dialog and starts no request.
     */
    fun hasPermission(context: Context, vararg permissions: String): Boolean {
        return EPermission.hasPermissions(context, *permissions)
    }

    private fun showSettingDialog(activity: Activity, permissions: List<String>, onSettingCallBack: OnSettingCallBack, cancelClose: Boolean) {
        val permissionNames = Permission.transformText(activity, permissions)
        val message = TextUtils.join(",", permissionNames)
        val names = HtmlUtil.setHtmlColor(message, "#ff5d26", 32, true)
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle("权限申请")
            .setMessage(HtmlUtil.fromHtml("${names}权限已被禁止，请在设置中开启"))
            .setPositiveButton("去设置") { _, _ ->
                // The settings screen's result comes back through onActivityResult.
                mOnSettingCallBack = onSettingCallBack
                // Stored before the settings screen opens, because the result arrives later
                // through onActivityResult.
                requestPermissions = permissions
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                activity.startActivityForResult(intent, REQUEST_CODE_SETTING)
            }
            .setNegativeButton("取消") { _, _ ->
                if (cancelClose) activity.finish()
            }
            .show()
    }

    /**
     * The host activity must forward its results here. Other request codes are ignored, and
     * resultCode and data are not read, so the check re-runs whatever the user did in settings.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SETTING) {
            mOnSettingCallBack?.onCallBack(requestPermissions)
        }
    }
}
