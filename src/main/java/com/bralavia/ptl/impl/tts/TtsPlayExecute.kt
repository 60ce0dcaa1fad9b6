/*
 * Speaks params.text through TtsUtils.play and answers only when play invokes its lambda,
 * returning the lambda's value under the key "success".
 */
package com.bralavia.ptl.impl.tts

import com.miretor.stl.util.StringUtils
import com.bralavia.common.util.MapUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tts.model.TtsPlayParam
import com.bralavia.tts.TtsUtils

class TtsPlayExecute : BaseProtocolInstance<TtsPlayParam>() {

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: TtsPlayParam?) {
        // Null params, or text that StringUtils.isNullString flags, go to failArgError, so the !!
        // below never meets null.
        if (params == null || StringUtils.isNullString(params.text)) {
            failArgError(callback)
        } else {
            TtsUtils.play(params.text!!) { success(callback, MapUtil().add("success", it)) }
        }
    }
}
