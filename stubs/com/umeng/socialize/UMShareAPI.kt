// Stand-in for the Umeng share SDK's UMShareAPI (sign-in and share service, not served here).
// No platform app can be reached, so each login or share is answered through its listener's
// onError ("not available"), unless a test's own call to answerNext sets another outcome for the
// next request. It keeps every request so a test can read what was asked.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {
    enum class Outcome { UNAVAILABLE, COMPLETE, CANCEL }

    var config: UMShareConfig? = null
        private set
    /** Platforms asked for a user profile (login), in order. */
    val authRequests = mutableListOf<SHARE_MEDIA>()
    /** Shares sent, in order. */
    val shares = mutableListOf<ShareAction>()

    private var nextOutcome = Outcome.UNAVAILABLE
    private var nextProfile: Map<String, String> = emptyMap()

    /** A test's own call: answers the next login or share with outcome (profile: a login's data). */
    fun answerNext(outcome: Outcome, profile: Map<String, String> = emptyMap()) {
        nextOutcome = outcome
        nextProfile = profile
    }

    private fun takeOutcome(): Outcome = nextOutcome.also { nextOutcome = Outcome.UNAVAILABLE }

    private fun unavailable(platform: SHARE_MEDIA?) = Throwable("$platform is not available")

    fun setShareConfig(config: UMShareConfig) {
        this.config = config
    }

    /**
     * The listener is answered before this returns and config is ignored, while the SDK answers
     * only after the platform app replies.
     */
    fun getPlatformInfo(activity: Activity?, platform: SHARE_MEDIA, listener: UMAuthListener) {
        authRequests.add(platform)
        listener.onStart(platform)
        when (takeOutcome()) {
            Outcome.COMPLETE -> listener.onComplete(platform, ACTION_GET_PROFILE, nextProfile.toMutableMap())
            Outcome.CANCEL -> listener.onCancel(platform, ACTION_GET_PROFILE)
            Outcome.UNAVAILABLE -> listener.onError(platform, ACTION_GET_PROFILE, unavailable(platform))
        }
    }

    internal fun share(action: ShareAction) {
        shares.add(action)
        val listener = action.listener ?: return
        listener.onStart(action.target)
        when (takeOutcome()) {
            Outcome.COMPLETE -> listener.onResult(action.target)
            Outcome.CANCEL -> listener.onCancel(action.target)
            Outcome.UNAVAILABLE -> listener.onError(action.target, unavailable(action.target))
        }
    }

    /** No platform screen is opened here, so no activity result is ever the share SDK's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        const val ACTION_GET_PROFILE = 2
        private val instance = UMShareAPI()

        /** One service for the whole app, whichever context asks. */
        @JvmStatic
        fun get(context: Context?): UMShareAPI = instance
    }
}
