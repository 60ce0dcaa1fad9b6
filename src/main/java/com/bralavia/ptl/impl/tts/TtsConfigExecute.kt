/*
 * Applies a TtsConfigRateParam by calling TtsUtils.init with the plugin's activity as the Context,
 * then calls success on the callback. A null parameter goes to failArgError instead, and init is
 * not called.
 */
package com.bralavia.ptl.impl.tts

import android.content.Context

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tts.model.TtsConfigRateParam
import com.bralavia.tts.TtsUtils

class TtsConfigExecute : BaseProtocolInstance<TtsConfigRateParam>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: TtsConfigRateParam?) {
        if (params == null) {
            failArgError(callback)
        } else {
            // The cast needs getPtlActivity to return a Context, or it throws.
            TtsUtils.init(ptlInterface.getPtlActivity() as Context, params)
            success(callback)
        }
    }
}
