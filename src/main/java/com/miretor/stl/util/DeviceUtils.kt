package com.miretor.stl.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

object DeviceUtils {

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL?.trim() ?: ""

    /**
     * The Android release, e.g. "14".
     */
    @JvmStatic
    fun getSDKVersionName(): String = Build.VERSION.RELEASE ?: ""

    /**
     * The API level as an Int, e.g. 34 on Android 14.
     */
    @JvmStatic
    fun getSDKVersionCode(): Int = Build.VERSION.SDK_INT

    /**
     * The SIM's operator name, "" without a context, a telephony service or a SIM.
     */
    @JvmStatic
    fun getSimOperatorName(context: Context?): String {
        // as? yields null rather than throwing when the service is absent.
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return tm?.simOperatorName ?: ""
    }
}
