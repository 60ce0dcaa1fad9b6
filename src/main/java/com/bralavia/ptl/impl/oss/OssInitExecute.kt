/*
 * Initialises the OSS SDK with an endpoint and temporary credentials taken from OssInitParam. The
 * outcome is reported only when the SDK's UploadCallBack fires: success with no data, or a
 * business error with code -1.
 */
package com.bralavia.ptl.impl.oss

import android.content.Context
import com.bralavia.oss.OssSDKUtil
import com.bralavia.oss.UploadCallBack
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.oss.model.OssInitParam

class OssInitExecute : BaseProtocolInstance<OssInitParam?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: OssInitParam?) {
        if (params == null) {
            failArgError(callback)
            return
        }
        val context: Context = ptlInterface.ptlActivity!!.applicationContext
        // All four fields must be non-null; a missing one throws at its !! before init is called.
        val endpoint: String = params.endpoint!!
        val accessKeyId: String = params.accessKeyId!!
        val accessKeySecret: String = params.accessKeySecret!!
        val securityToken: String = params.securityToken!!
        OssSDKUtil.init(context, endpoint, accessKeyId, accessKeySecret, securityToken, object : UploadCallBack {
            override fun onResult(success: Boolean, serverCallbackReturnBody: String) {
                if (success) {
                    // The label is needed because the callback's Boolean parameter named success
                    // shadows the inherited method.
                    this@OssInitExecute.success(callback)
                } else {
                    bizError(callback, -1, "初始化失败")
                }
            }
        })
    }
}
