/*
 * Speaks text through the Tencent long-text speech controller and reports start, end and errors to
 * Flutter through PtlCallFlutter. init creates the controller once, then configures it on every
 * call with the credentials, voice and language from the parameters. play hands text to the
 * controller with a player callback and the shared mTtsExceptionHandler. pause, resume and stop
 * pass straight through, and onDestroy drops the controller, so play answers false until init runs
 * again.
 */
package com.bralavia.tts

import android.content.Context
import android.webkit.ValueCallback
import com.bralavia.ptl.PtlCallFlutter
import com.bralavia.ptl.impl.tts.model.TtsConfigRateParam
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController
import com.tencent.qcloudtts.VoiceLanguage
import com.tencent.qcloudtts.callback.QCloudPlayerCallback
import com.tencent.qcloudtts.callback.TtsExceptionHandler
import com.tencent.qcloudtts.exception.TtsNotInitializedException

object TencentTTS {
    private var mTtsController: LongTextTtsController? = null

    fun init(
        context: Context?,
        param: TtsConfigRateParam
    ) {
        if (mTtsController == null) {
            mTtsController = LongTextTtsController()
        }
        mTtsController?.init(context, param.appId, param.secretId, param.secretKey)
        // Rate and volume are truncated to whole numbers: a rate of 1.5 becomes 1 and a volume of
        // 0.8 becomes 0.
        mTtsController?.setVoiceSpeed(param.rate.toInt())
        mTtsController?.setVoiceVolume(param.volume.toInt())
        mTtsController?.setVoiceType(param.voiceType)
        mTtsController?.setProjectId(0)
        // Only the exact string "english" selects English; any other value, including "English" or
        // null, selects Chinese.
        if (param.language == "english") {
            mTtsController?.setVoiceLanguage(VoiceLanguage.VOICE_LANGUAGE_ENGLISH.num)
        } else {
            mTtsController?.setVoiceLanguage(VoiceLanguage.VOICE_LANGUAGE_CHINESE.num)
        }
    }

    fun play(text: String, callback: ValueCallback<Boolean>) {
        if (mTtsController == null) {
            callback.onReceiveValue(false)
            return
        }
        try {
            mTtsController?.startTts(text, mTtsExceptionHandler, object : QCloudPlayerCallback {
                override fun onTTSPlayWait() {

                }

                override fun onTTSPlayStart() {
                    PtlCallFlutter.getInstance().flutterTtsSpeakStart()
                }

                override fun onTTSPlayProgress(currentWord: String?, currentIndex: Int) {

                }

                override fun onTTSPlayNext() {

                }

                override fun onTTSPlayEnd() {
                    PtlCallFlutter.getInstance().flutterTtsSpeakComplete()
                }

                override fun onTTSPlayResume() {

                }

                override fun onTTSPlayAudioCachePath(audioCachePath: String?) {

                }

                override fun onTTSPlayStop() {

                }


            }
            )
            // True only means the request was started; completion and failure arrive later through
            // onTTSPlayEnd and mTtsExceptionHandler.
            callback.onReceiveValue(true)
        } catch (e: TtsNotInitializedException) {
            // An uninitialized controller gives false, as a missing one does above.
            callback.onReceiveValue(false)
        }
    }

    fun pause() {
        mTtsController?.pause()
    }

    fun resume() {
        mTtsController?.resume()
    }

    fun stop() {
        mTtsController?.stop()
    }

    fun onDestroy() {
        stop()
        mTtsController=null
    }

    /**
     * Reports an error to Flutter and logs the exception's message; every play call passes this
     * same handler.
     */
    private val mTtsExceptionHandler: TtsExceptionHandler =
        TtsExceptionHandler { e ->
            PtlCallFlutter.getInstance().flutterTtsSpeakError()
            PtlCallFlutter.getInstance().flutterLog(e.errMsg)
        }
}
