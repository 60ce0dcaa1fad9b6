// Stand-in for the Umeng share SDK's SHARE_MEDIA (sign-in and share service, not served here).
package com.umeng.socialize.bean

/** The platforms a login or share is sent to. */
enum class SHARE_MEDIA {
    /**
     * The SDK's enum has many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
