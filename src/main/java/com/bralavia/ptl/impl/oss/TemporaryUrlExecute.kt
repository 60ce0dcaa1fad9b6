/*
 * Asks the OSS SDK for a time-limited URL to one object and returns it under "temporaryUrl"; a
 * null params object fails as an argument error.
 */
package com.bralavia.ptl.impl.oss

import com.bralavia.common.util.MapUtil
import com.bralavia.oss.OssSDKUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.oss.model.TemporaryUrlParam

class TemporaryUrlExecute : BaseProtocolInstance<TemporaryUrlParam?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: TemporaryUrlParam?) {
        if (params == null) {
            failArgError(callback)
            return
        }
        val bucketName: String = params.bucketName!!
        val objectKey: String = params.objectKey!!
        // bucketName, objectKey and seconds must all be set; a null one throws here instead of
        // reporting an error.
        val seconds: Long = params.seconds!!
        success(callback, MapUtil().add("temporaryUrl", OssSDKUtil.generateTemporaryUrl(bucketName, objectKey, seconds)))
    }
}
