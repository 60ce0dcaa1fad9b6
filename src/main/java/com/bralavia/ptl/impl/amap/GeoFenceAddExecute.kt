/*
 * Registers a circular geofence with LocationUtil for a given centre, radius and bussId, and
 * answers the Flutter call once the registration reports back.
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.location.LocationUtil
import com.bralavia.ptl.PtlApplication
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.amap.model.GeoFenceAddParams

/**
 * <pre>
 *     desc   : 添加地理围栏
 * </pre>
 */
class GeoFenceAddExecute : BaseProtocolInstance<GeoFenceAddParams>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: GeoFenceAddParams?) {
        // latitude, longitude, radius and bussId are all required; any null answers failArgError
        // without touching LocationUtil.
        if (params?.latitude != null
            && params.longitude != null
            && params.radius != null
            && params.bussId != null
        ) {

            // The answer is asynchronous: success or bizError is sent from the GeoFenceResult
            // listener, with the error code and text passed through unchanged.
            LocationUtil.getInstance().addGeoFence(
                PtlApplication.getContext(), params.latitude!!, params.longitude!!
                , params.radius!!, params.bussId!!, object : LocationUtil.GeoFenceResult {
                    override fun onSuccess() {
                        success(callback)
                    }

                    override fun onFail(errorCode: Int, errorInfo: String) {
                        bizError(callback, errorCode, errorInfo)
                    }
                }
            )
        } else {
            failArgError(callback)
        }
    }
}
