/*
 * Mutable initialization settings: pre-init and debug flags, app key, push secret, channel, and
 * key/secret pairs for three social platforms plus a redirect URL.
 */
package com.bralavia.ptl.impl.umeng.model

/**
 * Only the two flags have defaults; every string must be passed, possibly as null.
 */
data class InitParam(
    /**
     * 是否预初始化
     */
    var preInit: Boolean = true,

    /**
     * 是否debug
     */
    var debug: Boolean = false,

    /**
     * 友盟AppKey
     */
    var appKey: String?,

    /**
     * 友盟推送秘钥
     */
    var messageSecret: String?,

    /**
     * 渠道ID
     */
    var channel: String?,

    /**
     * 微信appid
     */
    var wxAppKey: String?,

    /**
     * 微信secret
     */
    var wxAppSecret: String?,

    /**
     * QQappid
     */
    var qqAppID: String?,

    /**
     * qqsecret
     */
    var qqSecret: String?,

    /**
     * 微博appid
     */
    var wbAppKey: String?,

    /**
     * 微博secrt
     */
    var wbAppSecret: String?,

    /**
     * 微博回调url
     */
    var wbRedirectURL: String?
)
