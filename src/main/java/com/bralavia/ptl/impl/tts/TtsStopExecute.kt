/*
 * Stops speech through TtsUtils.stop and calls success on the callback immediately. The params
 * argument is never read.
 */
package com.bralavia.ptl.impl.tts

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.tts.TtsUtils

class TtsStopExecute : BaseProtocolInstance<Any?>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        TtsUtils.stop()
        success(callback)
    }
}
