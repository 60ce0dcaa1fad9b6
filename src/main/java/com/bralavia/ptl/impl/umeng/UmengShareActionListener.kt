/*
 * Adapts the share SDK's listener to the plugin callback. A result becomes business success and a
 * cancel becomes business cancel. An error becomes business error code 1 carrying the throwable's
 * message, or "" when there is none.
 */
package com.bralavia.ptl.impl.umeng

import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.model.PtlResponse
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class UmengShareActionListener(var callback: ICallBack) : UMShareListener {
    override fun onResult(shareMedia: SHARE_MEDIA?) {
        callback.invokeResult(PtlResponse.responseWithBizSuccess())
    }

    override fun onCancel(shareMedia: SHARE_MEDIA?) {
        callback.invokeResult(PtlResponse.responseWithBizCancel())
    }

    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
        callback.invokeResult(PtlResponse.responseWithBizError(1, throwable?.message?:""))
    }


    /**
     * Start sends no response, so the callback is answered only by the three handlers above.
     */
    override fun onStart(shareMedia: SHARE_MEDIA?) {
    }
}
