package com.ehang.stl.permissions.runtime

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object Permission {

    /**
     * Fine and coarse location, and read and write storage, share a name, so distinct() reports
     * each only once.
     */
    private val NAMES = mapOf(
        Manifest.permission.CAMERA to "相机",
        Manifest.permission.ACCESS_FINE_LOCATION to "位置信息",
        Manifest.permission.ACCESS_COARSE_LOCATION to "位置信息",
        Manifest.permission.ACCESS_BACKGROUND_LOCATION to "后台位置信息",
        Manifest.permission.READ_EXTERNAL_STORAGE to "存储空间",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储空间",
        Manifest.permission.READ_MEDIA_IMAGES to "照片",
        Manifest.permission.READ_PHONE_STATE to "电话",
        Manifest.permission.RECORD_AUDIO to "麦克风",
        Manifest.permission.POST_NOTIFICATIONS to "通知"
    )

    /**
     * Readable names of permissions, each name once (fine and coarse location are both
     * "位置信息"); one not in the table gets the system's label, else its own name.
     */
    @JvmStatic
    fun transformText(context: Context, permissions: List<String>): List<String> =
        permissions.map { NAMES[it] ?: systemLabel(context, it) }.distinct()

    private fun systemLabel(context: Context, permission: String): String = try {
        val pm = context.packageManager
        pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        // Unknown to the system: the part after the last dot, so a.b.SOME_PERMISSION gives
        // SOME_PERMISSION.
        permission.substringAfterLast('.')
    }
}
