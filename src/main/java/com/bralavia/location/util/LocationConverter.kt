/*
 * Converts a GCJ-02 point to BD-09. It turns longitude and latitude into polar form, nudges the
 * radius and the angle by small sine and cosine terms, then rebuilds the point and shifts it by
 * fixed offsets.
 */
package com.bralavia.location.util

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 坐标系转换：高德/腾讯使用的 GCJ-02 转百度的 BD-09。
 */
object LocationConverter {
    private const val X_PI = Math.PI * 3000.0 / 180.0

    data class LatLng(val latitude: Double, val longitude: Double)

    /**
     * GCJ-02 -> BD-09 (bd09ll).
     */
    @JvmStatic
    fun gcj02ToBd09(gcj: LatLng): LatLng {
        val x = gcj.longitude
        val y = gcj.latitude
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        return LatLng(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}
