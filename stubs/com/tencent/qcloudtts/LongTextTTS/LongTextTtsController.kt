// Stand-in for Tencent Cloud TTS's LongTextTtsController (cloud speech service, not served here).
// It plays nothing: an utterance "lasts" a time worked out from its length and speed on the main
// looper's clock, and start, end, pause, resume and stop are reported to the callback as they happen.
package com.tencent.qcloudtts.LongTextTTS

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.tencent.qcloudtts.callback.QCloudPlayerCallback
import com.tencent.qcloudtts.callback.TtsExceptionHandler
import com.tencent.qcloudtts.exception.TtsException
import com.tencent.qcloudtts.exception.TtsNotInitializedException

class LongTextTtsController {
    private val handler = Handler(Looper.getMainLooper())
    private var initialized = false
    private var appId = 0L
    private var secretId: String? = null
    private var secretKey: String? = null
    private var speed = 0
    private var volume = 0
    private var voiceType = 0
    private var projectId = 0L
    private var language = 1

    private var callback: QCloudPlayerCallback? = null
    private var end: Runnable? = null
    private var endAt = 0L
    /** Time left of a paused utterance, -1 when not paused. */
    private var remaining = -1L

    fun init(context: Context?, appId: Long, secretId: String?, secretKey: String?) {
        this.appId = appId
        this.secretId = secretId
        this.secretKey = secretKey
        initialized = true
    }

    /** -2 (slowest) to 2 (fastest). */
    fun setVoiceSpeed(speed: Int) { this.speed = speed.coerceIn(-2, 2) }
    /**
     * Volume, voice type, project and language are stored but never used here, while the cloud
     * service applies them to the speech.
     */
    fun setVoiceVolume(volume: Int) { this.volume = volume }
    fun setVoiceType(voiceType: Int) { this.voiceType = voiceType }
    fun setProjectId(projectId: Long) { this.projectId = projectId }
    fun setVoiceLanguage(language: Int) { this.language = language }

    fun startTts(text: String, exceptionHandler: TtsExceptionHandler, callback: QCloudPlayerCallback) {
        if (!initialized) throw TtsNotInitializedException("LongTextTtsController.init was not called")
        stop()
        // Any non-empty credentials pass here, while the cloud also rejects wrong ones.
        if (appId == 0L || secretId.isNullOrEmpty() || secretKey.isNullOrEmpty()) {
            // The cloud turns down a request without credentials.
            handler.post { exceptionHandler.onRequestException(TtsException("AuthFailure: appId, secretId and secretKey are required")) }
            return
        }
        this.callback = callback
        val duration = text.length * MS_PER_CHAR * 4 / (4 + speed)
        handler.post {
            if (this.callback !== callback) return@post
            callback.onTTSPlayStart()
            schedule(duration)
        }
    }

    private fun schedule(duration: Long) {
        val cb = callback ?: return
        endAt = SystemClock.uptimeMillis() + duration
        end = Runnable {
            end = null
            callback = null
            cb.onTTSPlayEnd()
        }.also { handler.postDelayed(it, duration) }
    }

    fun pause() {
        val pending = end ?: return
        handler.removeCallbacks(pending)
        end = null
        remaining = (endAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
    }

    fun resume() {
        if (remaining < 0 || callback == null) return
        val left = remaining
        remaining = -1
        callback?.onTTSPlayResume()
        schedule(left)
    }

    fun stop() {
        end?.let { handler.removeCallbacks(it) }
        end = null
        remaining = -1
        val cb = callback ?: return
        callback = null
        cb.onTTSPlayStop()
    }

    companion object {
        /** Time one character takes at speed 0. */
        private const val MS_PER_CHAR = 200L
    }
}
