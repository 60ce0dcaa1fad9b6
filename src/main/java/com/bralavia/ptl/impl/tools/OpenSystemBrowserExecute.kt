/*
 * Passes a caller-given url to whichever app handles ACTION_VIEW for it and reports success once
 * the intent starts. A missing url is an argument error.
 */
package com.bralavia.ptl.impl.tools

import android.content.Intent
import android.net.Uri

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.OpenSystemBrowserParam

class OpenSystemBrowserExecute : BaseProtocolInstance<OpenSystemBrowserParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: OpenSystemBrowserParam?) {
        if (params == null || StringUtils.isNullString(params.url)) {
            failArgError(callback)
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(params.url)
            }
            ptlInterface.startActivity(intent)
            success(callback)
        } catch (e: Exception) {
            bizError(callback, -1, "打开外部浏览器失败")
        }
    }
}
