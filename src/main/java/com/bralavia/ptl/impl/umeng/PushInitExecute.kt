/*
 * Passes the mi, mz and oppo credential fields from the request to a new UPushInit bound to the
 * current activity, then reports success.
 */
package com.bralavia.ptl.impl.umeng

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.PushParam
import com.bralavia.push.UPushInit

class PushInitExecute : BaseProtocolInstance<PushParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: PushParam?) {
        if(params == null){
            failArgError(callback)
            return
        }
        // With no current activity the init is skipped silently, yet success is still reported
        // below. Only a null params object gives an argument error.
        ptlInterface.getPtlActivity()?.run {
            UPushInit()
                    .init(this, params.miAppId, params.miAppKey, params.mzAppId, params.mzAppKey, params.oppoAppKey, params.oppoAppSecret)
        }
        success(callback)
    }
}
