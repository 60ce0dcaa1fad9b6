// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (sign-in and share service, not served here).
// It keeps whether the app granted the SDK its privacy permission.
package com.tencent.tauth

object Tencent {
    var permissionGranted = false
        private set

    @JvmStatic
    fun setIsPermissionGranted(granted: Boolean) {
        permissionGranted = granted
    }
}
