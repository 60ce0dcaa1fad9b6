package com.bralavia.ptl.impl.umeng.model

/**
 * The class name：WeiXinPayInfo
 */
data class WeiXinPayInfo(
        var appId: String?,
        var partnerId: String?,
        var prepayId: String?,
        var packageValue: String?,
        var nonceStr: String?,
        var timeStamp: String?,
        var sign: String?
)
