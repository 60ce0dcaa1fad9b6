// Stand-in for the Umeng share SDK's UMShareListener (sign-in and share service, not served here).
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

/** Answers one share; the stand-in calls onStart, then exactly one of the others. */
interface UMShareListener {
    fun onStart(shareMedia: SHARE_MEDIA?)
    fun onResult(shareMedia: SHARE_MEDIA?)
    fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?)
    fun onCancel(shareMedia: SHARE_MEDIA?)
}
