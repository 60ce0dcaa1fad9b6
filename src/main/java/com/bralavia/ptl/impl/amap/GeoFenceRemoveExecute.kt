/*
 * Removes the geofence through LocationUtil and answers success right after, ignoring any params.
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.location.LocationUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance

/**
 * <pre>
 *     desc   : 移除地理围栏
 * </pre>
 */
class GeoFenceRemoveExecute : BaseProtocolInstance<Any>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        LocationUtil.getInstance().removeGeoFence()

        // Success is sent as soon as removeGeoFence returns; no outcome from it is checked.
        success(callback)

    }
}
