/*
 * Translates the connection type reported by NetworkUtils into one of the labels WIFI, 5G, 4G, 3G,
 * 2G or NONE and returns it under the key "network".
 */
package com.bralavia.ptl.impl.device

import com.miretor.stl.util.NetworkUtils
import com.bralavia.common.util.MapUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance

class NetworkStatusExecute : BaseProtocolInstance<Any?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        val networkType: NetworkUtils.NetworkType? = NetworkUtils.getNetworkType(ptlInterface.ptlActivity)
        // Starts as NONE so that a null type, NETWORK_UNKNOWN, NETWORK_NO and any unlisted type
        // leave it unchanged.
        var network: String = "NONE" //无网络
        when (networkType) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                network = "WIFI"
            }
            NetworkUtils.NetworkType.NETWORK_4G -> {
                network = "4G"
            }
            NetworkUtils.NetworkType.NETWORK_3G -> {
                network = "3G"
            }
            NetworkUtils.NetworkType.NETWORK_2G -> {
                network = "2G"
            }
            NetworkUtils.NetworkType.NETWORK_UNKNOWN, NetworkUtils.NetworkType.NETWORK_NO -> {
                network = "NONE"
            }
            // Wired Ethernet gets the same WIFI label, so callers cannot tell the two apart.
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
                network = "WIFI"
            }
            NetworkUtils.NetworkType.NETWORK_5G -> {
                network = "5G"
            }
            else -> {}
        }
        success(callback, MapUtil().add("network", network))
    }
}
