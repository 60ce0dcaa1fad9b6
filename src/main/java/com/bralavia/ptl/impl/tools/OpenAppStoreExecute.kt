package com.bralavia.ptl.impl.tools

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.OpenAppStoreParam

class OpenAppStoreExecute : BaseProtocolInstance<OpenAppStoreParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: OpenAppStoreParam?) {
        if (params == null || StringUtils.isNullString(params.appId)) {
            failArgError(callback)
            return
        }

        try {
            val uri = Uri.parse("market://details?id=${params.appId}")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ptlInterface.startActivity(intent)
            success(callback)
        } catch (e: ActivityNotFoundException) {
            bizError(callback, 1, "未知异常")
        }
    }
}
