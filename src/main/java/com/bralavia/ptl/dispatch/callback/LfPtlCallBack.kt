/*
 * Sends protocol output to Flutter, either as the reply to the pending call or as a new call on
 * the channel.
 */
package com.bralavia.ptl.dispatch.callback

import com.miretor.stl.util.ObjectUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import io.flutter.plugin.common.MethodChannel

class LfPtlCallBack(var ptlInterface: PtlPluginInterface,
                    override var result: MethodChannel.Result,
                    override var channel: MethodChannel) : ICallBack {

    override fun invokeResult(data: Any) {
        // The data is converted to a map by ObjectUtils.obj2Map before it is sent as the success
        // reply.
        result.success(ObjectUtils.obj2Map(data))
    }

    override fun invokeMethod(data: Any) {
      // Every outgoing call uses the single method name Ptl.callFlutter.
      channel.invokeMethod("Ptl.callFlutter", data)
    }
}
