/*
 * Sorts the device's active connection into a NetworkType. getNetworkType reads the active network
 * from ConnectivityManager and maps its transport, and a mobile connection goes on to mobileType.
 * mobileType grades the radio subtype into a generation and falls back to the subtype's name for
 * radios it does not list. Nothing is cached, so each call asks the system again.
 */
package com.miretor.stl.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkUtils {

    /**
     * Results of getNetworkType: NETWORK_NO means no usable network, and NETWORK_UNKNOWN means a
     * connection whose kind or generation is not recognised.
     */
    enum class NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * The type of the active network as ConnectivityManager reports it; a mobile network is
     * graded by its radio subtype. NETWORK_NO when there is no context or no available network.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkType(context: Context?): NetworkType {
        // A null context and a missing connectivity service both give NETWORK_NO instead of
        // throwing.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return NetworkType.NETWORK_NO
        val info = cm.activeNetworkInfo
        // A network that is reported but not available counts the same as having none.
        if (info == null || !info.isAvailable) return NetworkType.NETWORK_NO
        return when (info.type) {
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.NETWORK_ETHERNET
            ConnectivityManager.TYPE_WIFI -> NetworkType.NETWORK_WIFI
            // Only mobile connections are graded further by their radio subtype and its name.
            ConnectivityManager.TYPE_MOBILE -> mobileType(info.subtype, info.subtypeName)
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }

    /**
     * The name fallback is checked only when the subtype matches none of the listed constants; a
     * null name gives NETWORK_UNKNOWN.
     */
    private fun mobileType(subtype: Int, subtypeName: String?): NetworkType {
        return when (subtype) {
            TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.NETWORK_2G

            TelephonyManager.NETWORK_TYPE_TD_SCDMA, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.NETWORK_3G

            TelephonyManager.NETWORK_TYPE_IWLAN, TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.NETWORK_4G

            // NR is the only subtype mapped to NETWORK_5G.
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G

            // Some vendors report 3G radios only by name.
            else -> if (subtypeName.equals("TD-SCDMA", true) || subtypeName.equals("WCDMA", true)
                || subtypeName.equals("CDMA2000", true)) NetworkType.NETWORK_3G else NetworkType.NETWORK_UNKNOWN
        }
    }
}
