// Stand-in for the Umeng share SDK's UMShareConfig (sign-in and share service, not served here).
package com.umeng.socialize

/** Options handed to UMShareAPI.setShareConfig. */
class UMShareConfig {
    var needAuthOnGetUserInfo = false
        private set

    fun isNeedAuthOnGetUserInfo(need: Boolean) {
        needAuthOnGetUserInfo = need
    }
}
