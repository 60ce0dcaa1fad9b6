/*
 * Tests the location plug-in through DartSide. dart.call sends a method and its arguments and
 * returns the reply, and dart.flutterCalls lists the calls sent back. The tests cover a location
 * fix with its region codes, distance and in-circle maths, geofence entry and exit events, and the
 * map screen that hands a route to one of three installed map apps. fix grants location permission
 * and pushes a simulated fix, and dart.idle lets the resulting work and callbacks run.
 */
package com.bralavia.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.SystemClock
import android.widget.TextView
import com.bralavia.location.util.MapJumpUtil
import com.bralavia.ptl.R
import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AmapJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Replies wrap their payload in a result object; a reply that is not a JSONObject fails with a
     * cast error.
     */
    private fun result(reply: Any?) = (reply as JSONObject).getJSONObject("result")

    /** Grants location and sets the device's fix (extras as a network provider would fill them). */
    private fun fix(lat: Double, lng: Double, vararg extras: Pair<String, String>) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
            // Both timestamps are set to now so the simulated fix is current.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            this.extras = Bundle().apply { extras.forEach { putString(it.first, it.second) } }
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
    }

    @Test
    fun location() {
        val dart = DartSide.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Permissions are granted but no fix exists yet, so a non-zero code is expected.
        assertEquals(13, result(dart.call("amap", "location")).getInt("resultCode"))

        fix(23.664171, 117.004210, "adCode" to "445122", "city" to "潮州市")
        val r = result(dart.call("amap", "location"))
        assertEquals(0, r.getInt("resultCode"))
        assertEquals(23.664171, r.getDouble("latitude"), 1e-9)
        assertEquals("潮州市", r.getString("city"))
        // The region codes are derived from adCode 445122: the province keeps the first two digits
        // and pads with zeros (440000), and the city keeps the first four (445100).
        assertEquals("440000", r.getString("provinceCode"))
        assertEquals("445100", r.getString("cityCode"))
    }

    @Test
    fun distanceAndCircle() {
        val dart = DartSide.start()
        val km = result(dart.call("amap", "distance",
            """{"startLatitude":39.9042,"startLongitude":116.4074,"endLatitude":31.2304,"endLongitude":121.4737}"""))
            .getDouble("result") / 1000
        // The reply is in metres, so dividing by 1000 compares kilometres: the points are about
        // 1067 km apart, within 5 km.
        assertEquals(1067.0, km, 5.0)
        // Leaving out endLongitude gives code 1 at the top level instead of a result object.
        assertEquals(1, (dart.call("amap", "distance", """{"startLatitude":39.9,"startLongitude":116.4,"endLatitude":31.2}""") as JSONObject).getInt("code"))

        // ~555 m north of the centre: inside 600 m, outside 500 m, and outside when no radius is given.
        val point = """"centerLatitude":39.9,"centerLongitude":116.4,"locationLatitude":39.905,"locationLongitude":116.4"""
        // 0.005° of latitude, at about 111 km per degree, gives the 555 m.
        assertTrue(result(dart.call("amap", "inCircle", "{$point,\"radius\":600}")).getBoolean("result"))
        assertEquals(false, result(dart.call("amap", "inCircle", "{$point,\"radius\":500}")).getBoolean("result"))
        assertEquals(false, result(dart.call("amap", "inCircle", "{$point}")).getBoolean("result"))
    }

    @Test
    fun geoFence() {
        val dart = DartSide.start()
        // The device starts 0.05° north of the fence centre, about 5.5 km away and well outside
        // the 300 m radius.
        fix(39.95, 116.4)
        assertEquals(0, result(dart.call("amap", "addGeoFence",
            """{"latitude":39.9,"longitude":116.4,"radius":300,"bussId":"school"}""")).getInt("resultCode"))
        // A zero radius is refused with code 1.
        assertEquals(1, result(dart.call("amap", "addGeoFence",
            """{"latitude":39.9,"longitude":116.4,"radius":0,"bussId":"bad"}""")).getInt("resultCode"))
        // Moving to 0.001° north, about 111 m, enters the fence, and moving back leaves it; each
        // idle lets the resulting event reach the Dart side.
        fix(39.901, 116.4)
        dart.idle()
        fix(39.95, 116.4)
        dart.idle()
        val events = dart.flutterCalls.filter { it.getString("method") == "geoFenceReceive" }
            .map { it.getJSONObject("params").let { p -> p.getInt("status") to p.getString("bussId") } }
        // Status 1 comes with the entry and 2 with the exit, both tagged with the fence's bussId;
        // the refused fence gives no events.
        assertEquals(listOf(1 to "school", 2 to "school"), events)

        assertEquals(0, result(dart.call("amap", "removeGeoFence")).getInt("resultCode"))
        fix(39.901, 116.4)
        dart.idle()
        // After removal, entering the area again adds no third event.
        assertEquals(2, dart.flutterCalls.count { it.getString("method") == "geoFenceReceive" })
        // the plug-in's detach closes the location service and its fence broadcasts
        dart.controller.pause().stop().destroy()
    }

    @Test
    fun mapScreen() {
        val dart = DartSide.start()
        assertEquals(0, result(dart.call("amap", "map",
            """{"title":"天安门","latitude":39.908692,"longitude":116.397477}""")).getInt("resultCode"))
        // The map call starts MapActivity by intent, and the test builds that activity from the
        // captured intent.
        val intent = shadowOf(dart.activity).nextStartedActivity
        val map = Robolectric.buildActivity(MapActivity::class.java, intent).setup().get()
        dart.idle()
        assertEquals("天安门", map.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // The address line shows the coordinates as degrees with hemisphere letters.
        assertEquals("39.908692°N 116.397477°E", map.findViewById<TextView>(R.id.tv_address)!!.text.toString())

        // Each tap opens the choice dialog from the go_map button and clicks one option in it.
        fun tap(id: Int) {
            map.findViewById<TextView>(R.id.go_map)!!.performClick()
            ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!.performClick()
            dart.idle()
        }
        tap(R.id.gaode)
        // With no map app installed, no activity starts and a toast is shown instead.
        assertEquals(null, shadowOf(map).nextStartedActivity)
        assertEquals("请先安装高德地图客户端", ShadowToast.getTextOfLatestToast())

        // Installing all three packages lets every option launch.
        listOf(MapJumpUtil.GD_PKG, MapJumpUtil.BD_PKG, MapJumpUtil.TX_PKG).forEach {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
        }
        tap(R.id.gaode)
        // The first option's route carries the destination coordinates unchanged.
        assertTrue(shadowOf(map).nextStartedActivity.dataString!!.startsWith("amapuri://route/plan/?dlat=39.908692&dlon=116.397477"))
        tap(R.id.baidu)
        // GCJ-02 -> BD-09 moves the point about 0.006° north and 0.0064° east.
        assertTrue(shadowOf(map).nextStartedActivity.dataString!!.contains("latlng:39.91503"))
        tap(R.id.tencent)
        // The third option also passes the coordinates as given.
        assertTrue(shadowOf(map).nextStartedActivity.dataString!!.contains("tocoord=39.908692,116.397477"))
    }
}
