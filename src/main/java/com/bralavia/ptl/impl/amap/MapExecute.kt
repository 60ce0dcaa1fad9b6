/*
 * Opens a map view at a given point through MapJumpUtil from the plugin's activity.
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.location.util.MapJumpUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.amap.model.MapParam

/**
 * <pre>
 *     desc   : 高德导航到地点
 * </pre>
 */
class MapExecute : BaseProtocolInstance<MapParam>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: MapParam?) {
        // Only latitude and longitude are required; a missing title becomes an empty string.
        if (params?.latitude != null && params.longitude != null) {
            MapJumpUtil.goViewMapNative(
                ptlInterface.ptlActivity!!, params.title ?: "",
                params.latitude!!,
                params.longitude!!
            )

            // Success is answered as soon as goViewMapNative returns.
            success(callback)
        } else {
            failArgError(callback)
        }
    }
}
