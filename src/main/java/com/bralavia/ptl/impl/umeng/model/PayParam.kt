/*
 * Carries a platform name with a string payment payload and a structured one, all nullable.
 */
package com.bralavia.ptl.impl.umeng.model

data class PayParam(
    var platform: String?,
    var aliPayInfo: String?,
    var weixinPayInfo: WeiXinPayInfo?
)
