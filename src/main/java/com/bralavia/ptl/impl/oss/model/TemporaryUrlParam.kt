package com.bralavia.ptl.impl.oss.model

/**
 * 签名Url查询条件。
 *
 *
 * 需要参数：
 *
 *  * bucketName
 *  * objectKey
 *  * seconds
 *
 */
data class TemporaryUrlParam(
    var bucketName: String?,
    var objectKey: String?,
    /**
     * 签名url的有效时间
     */
    var seconds: Long?
)
