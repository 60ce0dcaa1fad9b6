/*
 * Removes a push alias of a given type through the shared PushManager instance. An empty alias or
 * type fails with an argument error, and success is reported as soon as deleteTagAlia returns.
 */
package com.bralavia.ptl.impl.umeng

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.PushAliaParam
import com.bralavia.push.PushManager

class PushAliaDeleteExecute : BaseProtocolInstance<PushAliaParam>(){
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: PushAliaParam?) {
        if (params == null || StringUtils.isNullString(params.alias) || StringUtils.isNullString(params.type)){
            failArgError(callback)
            return
        }
        // Both non-null assertions rely on the guard above having rejected null values.
        PushManager.instance.deleteTagAlia(params.alias!!, params.type!!)
        success(callback)
    }
}
