/*
 * Nullable OSS endpoint, access key id and secret, and security token.
 */
package com.bralavia.ptl.impl.oss.model

data class OssInitParam(
    var endpoint: String?,
    var accessKeyId: String?,
    var accessKeySecret: String?,
    var securityToken: String?

)
