/*
 * Wraps the AMap SDK behind a lazily created singleton. initLocation asks for location permission
 * through PermissionsUtil, then starts a one-shot AMapLocationClient whose listener destroys it
 * and turns the LocateInfo into a map for LocationResult. The distance and circle checks are
 * computed locally with the haversine formula and make no SDK call. The first addGeoFence builds
 * one shared GeoFenceClient, its pending-intent action and a broadcast receiver registered on the
 * application context, and later calls reuse them. destroyLocation tears all of this down, so a
 * later addGeoFence builds a fresh client and registers again.
 */
package com.bralavia.location

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.DPoint
import com.bralavia.common.permissions.PermissionsUtil
import com.bralavia.location.data.LocateInfo
import com.bralavia.ptl.PtlCallFlutter
import com.miretor.stl.util.ObjectUtils

/**
 * 高德定位：单次定位、两点距离、点是否在圆内、地理围栏。
 * Fence crossings arrive as GEOFENCE_BROADCAST_ACTION broadcasts and are pushed to Flutter as
 * amap/geoFenceReceive with the fence status (1 in, 2 out) and the bussId the fence was added with.
 */
class LocationUtil private constructor() {

    companion object {
        const val GEOFENCE_BROADCAST_ACTION = "com.bralavia.location.GEOFENCE_BROADCAST"

        /** Mean earth radius in metres, for the great-circle distance. */
        private const val EARTH_RADIUS = 6371008.8

        @JvmStatic
        private var locationUtil: LocationUtil? = null

        @JvmStatic
        fun getInstance(): LocationUtil {
            // Double-checked creation: the outer check skips the lock once the instance exists,
            // and the inner one stops two threads that both saw null from creating two instances.
            if (locationUtil == null) {
                synchronized(LocationUtil::class.java) {
                    if (locationUtil == null) {
                        locationUtil = LocationUtil()
                    }
                }
            }
            return locationUtil!!
        }
    }

    interface LocationResult {
        fun onSuccess(result: Map<String, Any>)
        fun onFail(errorCode: Int, errorInfo: String)
    }

    interface GeoFenceResult {
        fun onSuccess()
        fun onFail(errorCode: Int, errorInfo: String)
    }

    /** One client per pending single location, so concurrent calls each get their own answer. */
    private val locationClients = mutableListOf<AMapLocationClient>()
    private var geoFenceClient: GeoFenceClient? = null
    /**
     * Kept so that destroyLocation unregisters from the same context the receiver was registered
     * on; null means no receiver is registered.
     */
    private var receiverContext: Context? = null

    private val geoFenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == GEOFENCE_BROADCAST_ACTION) {
                // Defaults to 0 when the extra is missing; the status goes to Flutter unchanged.
                val status = intent.getIntExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, 0)
                val bussId = intent.getStringExtra(GeoFence.BUNDLE_KEY_CUSTOMID) ?: ""
                PtlCallFlutter.getInstance().flutterGeoFenceReceive(status, bussId)
            }
        }
    }

    /**
     * 单次定位：先申请定位权限，拒绝时回调 onFail；成功时回调 LocateInfo 各字段组成的 map。
     */
    fun initLocation(activity: Activity, result: LocationResult) {
        PermissionsUtil.getInstance().requestLocation(activity, object : PermissionsUtil.OnPermissionCallBack {
            override fun onSuccess(permissions: List<String>) {
                startLocation(activity.applicationContext, result)
            }

            override fun onFail(permissions: List<String>) {
                result.onFail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限")
            }
        })
    }

    private fun startLocation(context: Context, result: LocationResult) {
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        val client = AMapLocationClient(context)
        // Stays in locationClients until its answer arrives, so destroyLocation can stop a
        // location that is still pending.
        locationClients.add(client)
        client.setLocationOption(AMapLocationClientOption().setOnceLocation(true))
        client.setLocationListener { location ->
            client.onDestroy()
            locationClients.remove(client)
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                val locateInfo = LocateInfo()
                // AMap gives no street code, so it stays empty.
                locateInfo.resetGis(location.longitude, location.latitude, location.province, location.city,
                    location.district, location.street, location.adCode, "", location.address, true)
                @Suppress("UNCHECKED_CAST")
                result.onSuccess(ObjectUtils.obj2Map(locateInfo) as Map<String, Any>)
            } else {
                result.onFail(location.errorCode, location.errorInfo)
            }
        }
        client.startLocation()
    }

    /**
     * 两点直线距离（米），大圆距离。
     */
    fun calculateLineDistance(startLatitude: Double, startLongitude: Double, endLatitude: Double, endLongitude: Double): Float {
        val dLat = Math.toRadians(endLatitude - startLatitude)
        val dLng = Math.toRadians(endLongitude - startLongitude)
        // Haversine term: a is the square of half the chord between the points on a unit sphere.
        // For example, two points one degree of latitude apart give about 111,195 m.
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) *
                Math.sin(dLng / 2) * Math.sin(dLng / 2)
        return (2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))).toFloat()
    }

    /**
     * 点是否在圆内（含圆周），radius 单位米。
     */
    fun circleContains(centerLatitude: Double, centerLongitude: Double, latitude: Double, longitude: Double, radius: Double): Boolean {
        // Because of <=, a point exactly on the circle counts as inside; the Float distance is
        // compared against the Double radius.
        return calculateLineDistance(centerLatitude, centerLongitude, latitude, longitude) <= radius
    }

    /**
     * 添加圆形地理围栏，bussId 作为围栏的自定义 id 随进出事件一起回传。
     */
    fun addGeoFence(context: Context, latitude: Double, longitude: Double, radius: Float, bussId: String, result: GeoFenceResult) {
        // The first call creates and wires the client and the receiver. Later calls reuse them,
        // along with the context from that first call.
        val client = geoFenceClient ?: GeoFenceClient(context.applicationContext).also {
            it.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT)
            it.createPendingIntent(GEOFENCE_BROADCAST_ACTION)
            receiverContext = context.applicationContext
            ContextCompat.registerReceiver(context.applicationContext, geoFenceReceiver,
                IntentFilter(GEOFENCE_BROADCAST_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED)
            geoFenceClient = it
        }
        // Each call replaces the listener, so the result passed to the most recent call receives
        // the next add outcome.
        client.setGeoFenceListener { _, errorCode, _ ->
            if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
                result.onSuccess()
            } else {
                result.onFail(errorCode, "添加地理围栏失败")
            }
        }
        client.addGeoFence(DPoint(latitude, longitude), radius, bussId)
    }

    /**
     * 移除全部地理围栏，之后不再有进出事件。
     */
    fun removeGeoFence() {
        geoFenceClient?.removeGeoFence()
    }

    /**
     * 关闭定位服务：停止未完成的定位，移除围栏并注销围栏广播。
     */
    fun destroyLocation() {
        locationClients.forEach { it.onDestroy() }
        locationClients.clear()
        geoFenceClient?.removeGeoFence()
        geoFenceClient = null
        // Nulling receiverContext stops a second destroyLocation from unregistering again.
        receiverContext?.unregisterReceiver(geoFenceReceiver)
        receiverContext = null
    }
}
