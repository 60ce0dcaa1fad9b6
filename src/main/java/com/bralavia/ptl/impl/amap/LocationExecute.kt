/*
 * Starts a location request through LocationUtil on the plugin's activity and answers the Flutter
 * call from its listener.
 */
package com.bralavia.ptl.impl.amap

import com.bralavia.location.LocationUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance

/**
 * <pre>
 *     desc   : 定位
 * </pre>
 */
class LocationExecute : BaseProtocolInstance<Any>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {

        // The success map is forwarded as LocationUtil builds it, and failures go out through
        // bizError with its code and text.
        LocationUtil.getInstance().initLocation(
            ptlInterface.ptlActivity!!,
            object : LocationUtil.LocationResult {
                override fun onSuccess(result: Map<String, Any>) {
                    success(callback, result)
                }

                override fun onFail(errorCode: Int, errorInfo: String) {
                    bizError(callback, errorCode, errorInfo)
                }

            }
        )

    }
}
