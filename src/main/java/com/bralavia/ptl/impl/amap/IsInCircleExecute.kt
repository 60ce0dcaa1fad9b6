/*
 * Tests whether a location point lies within a circle around a centre point using LocationUtil,
 * answering with the boolean under "result".
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.common.util.MapUtil
import com.bralavia.location.LocationUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.amap.model.InCircleParams

/**
 * <pre>
 *     desc   : 当前位置是否在圆形中
 * </pre>
 */
class IsInCircleExecute : BaseProtocolInstance<InCircleParams>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: InCircleParams?) {
        // Centre and location coordinates are required, but radius is not checked here.
        if (params?.centerLatitude != null
            && params.centerLongitude != null
            && params.locationLatitude != null
            && params.locationLongitude != null
        ) {


            // A missing radius becomes 0.0, giving a zero-size circle.
            val inCircle = LocationUtil.getInstance().circleContains(
                params.centerLatitude!!,
                params.centerLongitude!!,
                params.locationLatitude!!,
                params.locationLongitude!!,
                params.radius ?: 0.0
            )


            success(
                callback, MapUtil().add("result", inCircle)
            )
        } else {
            // Any missing coordinate, or null params, gives failArgError.
            failArgError(callback)
        }
    }
}
