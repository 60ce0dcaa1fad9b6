/*
 * Checks the device module's networkType and deviceInfo answers against what the Robolectric
 * shadows report. Each call's result object is read through the local DartSide.result extension.
 */
package com.bralavia.ptl.impl.device

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import com.drarator.tzvocabulary.console.DartSide
import com.miretor.deviceid.DeviceIdUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DeviceExecuteTest {
    /**
     * Reads the result object straight off a device call; getJSONObject throws if the reply
     * carries no result, which fails the test.
     */
    private fun DartSide.result(method: String) = (call("device", method) as JSONObject).getJSONObject("result")

    @Test
    fun networkType() {
        val dart = DartSide.start()
        val cm = shadowOf(dart.activity.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        // An active mobile network of type LTE is reported as 4G; with the active network info set
        // to null the answer is NONE.
        assertEquals("4G", dart.result("networkType").getString("network"))
        cm.setActiveNetworkInfo(null)
        assertEquals("NONE", dart.result("networkType").getString("network"))
    }

    @Test
    fun deviceInfo() {
        val dart = DartSide.start()
        shadowOf(dart.activity.getSystemService(TelephonyManager::class.java)).setSimOperatorName("Test Mobile")
        val r = dart.result("deviceInfo")
        // The four fields are joined with spaces so that one assert covers all of them; the
        // carrier part is the name set on the telephony shadow above.
        assertEquals("Android ${Build.MANUFACTURER}-${Build.MODEL} API-${Build.VERSION.RELEASE} 35 Test Mobile",
            listOf("platform", "model", "sysVersion", "carrier").joinToString(" ") { r.getString(it) })
        // The device id must equal DeviceIdUtil's own answer for the same context, and appChannel
        // is the package name.
        assertEquals(DeviceIdUtil.getDeviceId(dart.activity), r.getString("deviceId"))
        assertEquals(dart.activity.packageName, r.getString("appChannel"))
    }
}
