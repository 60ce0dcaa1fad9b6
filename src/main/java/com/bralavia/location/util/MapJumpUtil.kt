/*
 * Opens a location either in the app's own MapActivity or in an installed third-party map app,
 * launched through that app's URI scheme. Each external launcher first scans the installed-package
 * list for the target package. When the package is missing, the route and navigation methods show
 * a toast and return, while goViewMapOutside falls back to MapActivity. Callers pass GCJ-02
 * coordinates, and only the Baidu route converts them, to BD-09. Every launcher adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. No state is kept beyond the package
 * and action constants.
 */
package com.bralavia.location.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.bralavia.common.view.ToastHelper
import com.bralavia.location.MapActivity

object MapJumpUtil {
    const val GD_PKG = "com.autonavi.minimap"
    const val BD_PKG = "com.baidu.BaiduMap"
    const val TX_PKG = "com.tencent.map"
    /**
     * This is the standard view action. It is paired with a scheme URI, and with setPackage in the
     * Gaode launchers, so that only that app handles the intent.
     */
    const val ACTION = "android.intent.action.VIEW"

    @JvmStatic
    fun goViewMapNative(context: Context, poiname: String, latitude: Double, longitude: Double) {
        val intent = Intent(context, MapActivity::class.java)
        // The same three extra keys are written in goViewMapOutside's fallback, so a key renamed
        // here must be renamed there as well.
        intent.putExtra("destination", poiname)
        intent.putExtra("latitude", latitude)
        intent.putExtra("longitude", longitude)
        // Starting an activity from a non-Activity context, such as an application context, needs
        // a new task. The assignment replaces any existing flags instead of adding to them.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    @JvmStatic
    fun isGdInstalled(context: Context): Boolean {
        // The whole list is walked linearly on every call, and each of the three install checks
        // repeats the same query for its own package name.
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (pi in packageInfoList) {
            if (pi.packageName == GD_PKG) {
                return true
            }
        }
        return false
    }


    /**
     * 检查百度地图是否安装
     *
     * @return 百度地图是否安装
     */
    @JvmStatic
    fun isBdInstalled(context: Context): Boolean {
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (pi in packageInfoList) {
            if (pi.packageName == BD_PKG) {
                return true
            }
        }
        return false
    }

    /**
     * 检查腾讯地图是否安装
     *
     * @return 腾讯地图是否安装
     */
    @JvmStatic
    fun isTXInstalled(context: Context): Boolean {
        val packageInfoList = context.packageManager.getInstalledPackages(0)
        for (pi in packageInfoList) {
            if (pi.packageName == TX_PKG) {
                return true
            }
        }
        return false
    }




    /**
     * 高德地图开始导航
     * @param context
     * @param latitude GCJ-02
     * @param longitude
     */
    @JvmStatic
    fun goNavigation(context: Context, latitude: Double, longitude: Double) {
        if (!isGdInstalled(context)) {
            ToastHelper.toast("请先安装高德地图客户端")
            return
        }
        // Latitude and longitude go in through Double.toString. For example, 39.9 becomes
        // "lat=39.9" with no rounding.
        val uri = Uri.parse("androidamap://navi?sourceApplication=amap&lat=$latitude&lon=$longitude&dev=0")
        val intent = Intent(ACTION, uri)
        intent.setPackage(GD_PKG)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * 高德地图路线规划
     * @param context
     * @param dname
     * @param latitude GCJ-02
     * @param longitude
     */
    @JvmStatic
    fun goGDPathPlanning(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isGdInstalled(context)) {
            ToastHelper.toast("请先安装高德地图客户端")
            return
        }
        val packageName = context.packageName
        // dname is URI-encoded so that spaces, "&" or "=" in a place name cannot split the query.
        // The caller's own package is sent as sourceApplication.
        val uri = Uri.parse("amapuri://route/plan/?dlat=$latitude&dlon=$longitude&dname=${Uri.encode(dname)}&dev=0&t=0&sourceApplication=$packageName")
        val intent = Intent(ACTION, uri)
        intent.setPackage(GD_PKG)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * 高德地图显示位置
     * @param context
     * @param poiname
     * @param latitude GCJ-02
     * @param longitude
     */
    @JvmStatic
    fun goViewMapOutside(context: Context, poiname: String, latitude: Double, longitude: Double) {
        var intent: Intent
        if (!isGdInstalled(context)) {
            // Without Gaode the location is still shown, in-app, so this path never ends in a
            // toast.
            intent = Intent(context, MapActivity::class.java)
            intent.putExtra("destination", poiname)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
        } else {
            val packageName = context.packageName
            val uri = Uri.parse("androidamap://viewMap?sourceApplication=$packageName&lat=$latitude&lon=$longitude&poiname=${Uri.encode(poiname)}&dev=0")
            intent = Intent(ACTION, uri)
            intent.setPackage(GD_PKG)
        }
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * 百度地图路线规划
     *
     * @param context
     * @param dname
     * @param latitude  GCJ-02
     * @param longitude
     */
    @JvmStatic
    fun goBDPathPlanning(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isBdInstalled(context)) {
            ToastHelper.toast("请先安装百度地图客户端")
            return
        }
        // The URI below declares coord_type=bd09ll. The GCJ-02 input is therefore converted first,
        // and passing it raw would place the destination at a shifted point.
        val bd09 = LocationConverter.gcj02ToBd09(LocationConverter.LatLng(latitude, longitude))
        val bdLatitude = bd09.latitude
        val bdLongitude = bd09.longitude
        // No package is set here, so the intent is resolved by the baidumap scheme alone.
        val intent = Intent()
        intent.data =
            Uri.parse("baidumap://map/direction?destination=name:${Uri.encode(dname)}|latlng:$bdLatitude,$bdLongitude&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo")
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    /**
     * 腾讯地图路线规划
     *
     * @param context
     * @param dname
     * @param latitude  GCJ-02
     * @param longitude
     */
    @JvmStatic
    fun goTXPathPlanning(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isTXInstalled(context)) {
            ToastHelper.toast("请先安装腾讯地图客户端")
            return
        }
        val intent = Intent()
        // Tencent takes the coordinates unconverted, as GCJ-02, in "lat,lon" order.
        intent.data =
            Uri.parse("qqmap://map/routeplan?type=drive&to=${Uri.encode(dname)}&tocoord=$latitude,$longitude&referer=YOUR_TENCENT_MAP_KEY")
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
