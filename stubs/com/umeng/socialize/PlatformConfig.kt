// Stand-in for the Umeng share SDK's PlatformConfig (sign-in and share service, not served here).
// It keeps each platform's keys and file-provider authority so a test can read them.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

object PlatformConfig {
    class Platform(var appId: String? = null, var appSecret: String? = null,
                   var redirectUrl: String? = null, var fileProvider: String? = null)

    /** Keys per platform, as last set. */
    val configs = HashMap<SHARE_MEDIA, Platform>()

    fun platform(media: SHARE_MEDIA): Platform = configs.getOrPut(media) { Platform() }

    @JvmStatic
    fun setWeixin(appId: String?, appSecret: String?) {
        platform(SHARE_MEDIA.WEIXIN).also { it.appId = appId; it.appSecret = appSecret }
    }

    @JvmStatic
    fun setWXFileProvider(authority: String?) {
        platform(SHARE_MEDIA.WEIXIN).fileProvider = authority
    }

    @JvmStatic
    fun setQQZone(appId: String?, appSecret: String?) {
        // Only QQ gets these keys here, while the Umeng SDK sets QZONE too.
        platform(SHARE_MEDIA.QQ).also { it.appId = appId; it.appSecret = appSecret }
    }

    @JvmStatic
    fun setQQFileProvider(authority: String?) {
        platform(SHARE_MEDIA.QQ).fileProvider = authority
    }

    @JvmStatic
    fun setSinaWeibo(appKey: String?, appSecret: String?, redirectUrl: String?) {
        platform(SHARE_MEDIA.SINA).also { it.appId = appKey; it.appSecret = appSecret; it.redirectUrl = redirectUrl }
    }

    @JvmStatic
    fun setSinaFileProvider(authority: String?) {
        platform(SHARE_MEDIA.SINA).fileProvider = authority
    }
}
