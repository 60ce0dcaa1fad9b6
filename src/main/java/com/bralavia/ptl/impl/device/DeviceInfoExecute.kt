/*
 * Answers a device-information request with one string map of platform, manufacturer-model, device
 * id, SDK version, SIM carrier and app channel, passed to success once. getChannel reads the
 * channel embedded in the installed package via WalleChannelReader and falls back to the package
 * name.
 */
package com.bralavia.ptl.impl.device

import com.miretor.deviceid.DeviceIdUtil
import com.miretor.stl.util.DeviceUtils
import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.PtlApplication
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.meituan.android.walle.WalleChannelReader

class DeviceInfoExecute : BaseProtocolInstance<Any?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        val map: MutableMap<String, String> = HashMap()
        map["platform"] = "Android"
        // Joined with a hyphen, e.g. manufacturer "Maker" and model "X1" give "Maker-X1".
        map["model"] = DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel()
        val appContext = ptlInterface.ptlActivity!!.applicationContext
        val deviceId = DeviceIdUtil.getDeviceId(appContext)
        map["deviceId"] = deviceId
        // For example a version name "11" and code 30 give "API-11 30".
        map["sysVersion"] =
            "API-" + DeviceUtils.getSDKVersionName() + " " + DeviceUtils.getSDKVersionCode()
        val carrier = DeviceUtils.getSimOperatorName(ptlInterface.ptlActivity)
        map["carrier"] = carrier
        map["appChannel"] = getChannel()
        success(callback, map)
    }


    private fun getChannel(): String {
        var channel: String? = null
        val channelInfo = WalleChannelReader.getChannelInfo(PtlApplication.context)
        if (channelInfo != null) {
            channel = channelInfo.channel
        }
        // Null channel info and a channel that StringUtils does not accept as a non-null string
        // both fall back to the package name.
        return if (StringUtils.isNotNullString(channel)) channel!! else PtlApplication.context.packageName
    }
}
