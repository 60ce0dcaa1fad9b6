package com.bralavia.ptl.impl.umeng.model

/**
 * The class name：PushParam
 */
data class PushParam(
        var miAppId: String?,
        var miAppKey: String?,
        var mzAppId: String?,
        var mzAppKey: String?,
        var oppoAppKey: String?,
        var oppoAppSecret: String?
)
