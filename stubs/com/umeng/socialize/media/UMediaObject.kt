// Stand-in for the Umeng share SDK's media objects UMImage, UMWeb and UMMin (sign-in and share
// service, not served here). They only keep what the caller put in, so a test can read it.
package com.umeng.socialize.media

import android.content.Context

/** What every shared media has: a title, a description and a thumbnail. */
abstract class UMediaObject {
    var title: String? = null
    var description: String? = null
    var thumbImage: UMImage? = null
        private set

    fun setThumb(thumb: UMImage?) {
        thumbImage = thumb
    }
}

/** An image given by its URL (or path); it is not fetched. */
class UMImage(val context: Context?, val imageUrl: String?) : UMediaObject()

/** A web page link. */
class UMWeb(val url: String) : UMediaObject()

/** A WeChat mini program card; url is the page opened where mini programs are unsupported. */
class UMMin(val url: String?) : UMediaObject() {
    var path: String? = null
    var userName: String? = null
}
