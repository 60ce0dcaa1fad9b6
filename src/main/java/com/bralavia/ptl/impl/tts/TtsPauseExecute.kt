/*
 * Pauses speech through TtsUtils.pause and calls success on the callback at once. The params
 * argument is never read.
 */
package com.bralavia.ptl.impl.tts

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.tts.TtsUtils

class TtsPauseExecute : BaseProtocolInstance<Any?>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        TtsUtils.pause()
        success(callback)
    }
}
