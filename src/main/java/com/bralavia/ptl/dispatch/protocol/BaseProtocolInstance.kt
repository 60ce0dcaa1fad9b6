/*
 * Base for protocol handlers, with no-op defaults for activity results and request codes. Each
 * helper builds a PtlResponse for success, cancel, error, invalid parameters or an unknown error,
 * and sends it through doInvokeResult.
 */
package com.bralavia.ptl.dispatch.protocol

import android.content.Intent
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.model.PtlResponse

/**
 * 校验参数
 * 执行 protocol
 */
abstract class BaseProtocolInstance<P> : IProtocol<P> {

    override fun onActivityResult(ptlInterface: PtlPluginInterface, callback: ICallBack, requestCode: Int, resultCode: Int, data: Intent?) {

    }

    /**
     * Null means the handler registers no request codes with ExecuteFactory.
     */
    override fun useCode(): IntArray? = null

    /**
     * Returns the same callback it received; with a null callback nothing is sent.
     */
    open fun doInvokeResult(callback: ICallBack?, data: Any): ICallBack? {
        callback?.invokeResult(data)
        return callback

    }

    open fun success(callback: ICallBack, result: Map<String, Any>): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithBizSuccess(result))
    }

    open fun success(callback: ICallBack?): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithBizSuccess(null))
    }

    open fun bizCancel(callback: ICallBack?): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithBizCancel())
    }

    open fun bizError(callback: ICallBack?, errorCode: Int, errorMessage: String): ICallBack? {
        // Uses an empty map when the caller has no additional error data.
        return doInvokeResult(callback, PtlResponse.responseWithBizError(errorCode, errorMessage, mapOf()))
    }

    open fun bizError(callback: ICallBack?, errorCode: Int, errorMessage: String, additional: Map<String, Any>): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithBizError(errorCode, errorMessage, additional))
    }

    open fun failArgError(callback: ICallBack?): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithInvalidParams())
    }

    open fun failOther(callback: ICallBack?): ICallBack? {
        return doInvokeResult(callback, PtlResponse.responseWithUnknownError())
    }
}
