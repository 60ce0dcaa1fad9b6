/*
 * Computes the straight-line distance between two coordinates via LocationUtil and answers with it
 * under the key "result".
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.common.util.MapUtil
import com.bralavia.location.LocationUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.amap.model.CoordinateParams

/**
 * <pre>
 *     desc   : 两点距离计算
 * </pre>
 */
class CoordinateDistanceExecute : BaseProtocolInstance<CoordinateParams>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: CoordinateParams?) {
        // All four coordinates must be present; if any is missing, or params itself is null, the
        // call is answered with failArgError and no distance is computed.
        if (params?.startLatitude != null
            && params.startLongitude != null
            && params.endLatitude != null
            && params.endLongitude != null
        ) {


            val distance = LocationUtil.getInstance().calculateLineDistance(
                params.startLatitude!!, params.startLongitude!!,
                params.endLatitude!!, params.endLongitude!!

            )



            // The distance is returned as LocationUtil computes it, with no rounding or unit
            // change here.
            success(
                callback, MapUtil().add("result", distance)
            )
        } else {
            failArgError(callback)
        }
    }
}
