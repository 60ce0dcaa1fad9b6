/*
 * Uploads a local file to an OSS bucket together with server-callback settings, then reports
 * through the UploadCallBack. On success the body returned by the server callback goes back under
 * "responseJson"; otherwise the result is a business error with code -1.
 */
package com.bralavia.ptl.impl.oss

import com.bralavia.common.util.MapUtil
import com.bralavia.oss.OssSDKUtil
import com.bralavia.oss.UploadCallBack
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.oss.model.UploadFileParam

class UploadFileExecute : BaseProtocolInstance<UploadFileParam?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: UploadFileParam?) {
        if (params == null) {
            failArgError(callback)
            return
        }
        val bucketName: String = params.bucketName!!
        val remotePath: String = params.remotePath!!
        val filePath: String = params.filePath!!
        val bizType: String = params.bizType!!
        val clientId: String = params.clientId!!
        val callbackUrl: String = params.callbackUrl!!
        val callbackBodyType: String = params.callbackBodyType!!
        // All eight fields are required; any null one throws at its !! before the upload starts.
        val callbackBody: String = params.callbackBody!!
        // The progress lambda ignores its arguments, so callers receive only the final result.
        OssSDKUtil.uploadFile(bucketName, remotePath, filePath, bizType, clientId, callbackUrl,
            callbackBodyType, callbackBody, { putObjectRequest, currentSize, totalSize -> }, object :
                UploadCallBack {
                override fun onResult(success: Boolean, serverCallbackReturnBody: String) {
                    if (success) {
                        // Qualified with the class label because the Boolean parameter success
                        // shadows the inherited method.
                        this@UploadFileExecute.success(callback, MapUtil().add("responseJson", serverCallbackReturnBody))
                    } else {
                        bizError(callback, -1, "上传失败")
                    }
                }
            })
    }
}
