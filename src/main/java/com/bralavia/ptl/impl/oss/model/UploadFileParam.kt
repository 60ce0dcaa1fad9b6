/*
 * Nullable upload settings: bucket, remote and local file paths, biz type, client id and callback
 * details.
 */
package com.bralavia.ptl.impl.oss.model

data class UploadFileParam(
    var bucketName: String?,
    var remotePath: String?,
    var filePath: String?,
    var bizType:String?,
    var clientId:String?,
    var callbackUrl:String?,
    var callbackBodyType:String?,
    var callbackBody:String?
)
