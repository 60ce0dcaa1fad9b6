/*
 * Wraps LfPtlPlugin so that each request is first logged to Flutter as one line naming its module,
 * method and JSON-serialised params, then run by doExecute with the same Result and channel.
 */
package com.bralavia.ptl

import com.miretor.stl.util.json.JsonUtil
import com.bralavia.ptl.dispatch.LfPtlPlugin
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.model.ProtocolBean
import com.bralavia.ptl.model.PtlParamIn
import io.flutter.plugin.common.MethodChannel

class PtlPluginApiImpl(ptlPluginInterface: PtlPluginInterface, executes: List<ProtocolBean>) :
    LfPtlPlugin(ptlPluginInterface, executes) {

    @Throws(Exception::class)
    fun postMessage(ptlParamIn: PtlParamIn, result: MethodChannel.Result, channel: MethodChannel) {
        val msg = String.format(
            "postMessage module: %s method: %s params: %s",
            ptlParamIn.module, ptlParamIn.method, JsonUtil.toJson(ptlParamIn.params)
        )
        PtlCallFlutter.getInstance().flutterLog(msg)
        super.doExecute(ptlParamIn, result, channel)
    }
}
