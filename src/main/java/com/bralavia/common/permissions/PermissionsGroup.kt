/*
 * Holds constant arrays of Android permission names; @JvmField makes each a plain static field, so
 * Java code reads them without a getter.
 */
package com.bralavia.common.permissions

import android.Manifest

/**
 * The permissions PermissionsUtil asks for together.
 */
object PermissionsGroup {
    @JvmField
    val APP_START = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val CAMERA = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
