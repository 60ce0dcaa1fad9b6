// Stand-in for the Umeng share SDK's UMAuthListener (sign-in and share service, not served here).
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

/** Answers one login / profile request; the stand-in calls onStart, then exactly one of the others. */
interface UMAuthListener {
    fun onStart(shareMedia: SHARE_MEDIA?)
    fun onComplete(shareMedia: SHARE_MEDIA?, code: Int, data: MutableMap<String, String>?)
    fun onError(shareMedia: SHARE_MEDIA?, code: Int, throwable: Throwable?)
    fun onCancel(shareMedia: SHARE_MEDIA?, code: Int)
}
