package com.bralavia.oss

/**
 * 上传结果回调
 */
interface UploadCallBack {
    /**
     *
     * @param success 上传是否成功
     * @param serverCallbackReturnBody 服务器返回的消息体
     */
    fun onResult(success: Boolean, serverCallbackReturnBody: String)
}
