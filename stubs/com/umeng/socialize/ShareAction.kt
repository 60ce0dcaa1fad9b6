// Stand-in for the Umeng share SDK's ShareAction (sign-in and share service, not served here).
// It collects what is to be shared and hands itself to UMShareAPI, which answers the listener.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMediaObject

class ShareAction(val activity: Activity?) {
    var target: SHARE_MEDIA? = null
        private set
    var text: String? = null
        private set
    val medias = mutableListOf<UMediaObject>()
    var listener: UMShareListener? = null
        private set

    fun setPlatform(platform: SHARE_MEDIA): ShareAction {
        target = platform
        return this
    }

    fun withText(text: String?): ShareAction {
        this.text = text
        return this
    }

    fun withMedia(media: UMediaObject): ShareAction {
        medias.add(media)
        return this
    }

    fun withMedias(vararg images: UMImage?): ShareAction {
        images.filterNotNullTo(medias)
        return this
    }

    fun setCallback(listener: UMShareListener): ShareAction {
        this.listener = listener
        return this
    }

    fun share() {
        UMShareAPI.get(activity).share(this)
    }
}
