/*
 * Speaks text with the device's speech engine and forwards its progress to Flutter through
 * PtlCallFlutter. init builds one shared engine and sets volume and rate, and the engine later
 * calls onInitListener. That listener attaches utteranceProgressListener and sets the default
 * voice's language. play sends each text under a fresh random id. onDestroy shuts the engine down,
 * so a later init creates a new one.
 */
package com.bralavia.tts

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.TextToSpeech.Engine
import android.speech.tts.TextToSpeech.OnInitListener
import android.speech.tts.UtteranceProgressListener
import android.webkit.ValueCallback
import com.bralavia.ptl.PtlCallFlutter
import com.bralavia.ptl.impl.tts.model.TtsConfigRateParam
import java.util.HashMap
import java.util.Locale
import java.util.UUID

object SystemTTS {
    private var tts: TextToSpeech? = null
    /**
     * Extra parameters sent with every speak call; a fresh, empty one is made on each init.
     */
    private var bundle: Bundle? = null
    private var speaking: Boolean = false
    private const val googleTtsEngine = "com.google.android.tts"
    private val utterances = HashMap<String, String>()

    fun init(context: Context?, param: TtsConfigRateParam) {
        bundle = Bundle()
        // The engine is created only once; later init calls keep it and only refresh the bundle
        // and speech rate.
        if (tts == null) {
            tts = TextToSpeech(
                context,
                onInitListener,
                googleTtsEngine
            )
        }
        // Volume is stored only within 0 to 1: 0.5 is stored, while 1.5 leaves the engine's
        // default volume.
        if (0f <= param.volume && param.volume <= 1f) {
            bundle?.putFloat(
                Engine.KEY_PARAM_VOLUME,
                param.volume
            )
        }
        tts?.setSpeechRate(param.rate)
    }

    private val onInitListener =
        OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts?.setOnUtteranceProgressListener(utteranceProgressListener)
                try {
                    // defaultVoice may be null, which leaves a null locale; either caught
                    // exception is logged rather than ending initialization.
                    val locale = tts?.defaultVoice?.locale
                    if (isLanguageAvailable(locale)) {
                        tts?.setLanguage(locale)
                    }
                } catch (e: NullPointerException) {
                    PtlCallFlutter.getInstance().flutterLog("getDefaultLocale：${e.message}")
                } catch (e: IllegalArgumentException) {
                    PtlCallFlutter.getInstance().flutterLog("getDefaultLocale：${e.message}")
                }
            } else {
                PtlCallFlutter.getInstance().flutterLog("Failed to initialize TextToSpeech")
            }
        }

    private fun isLanguageAvailable(locale: Locale?): Boolean {
        // Engine results of 0 or above mean the language is available in some form, and negative
        // ones mean missing data or not supported; with no engine the result is false.
        return tts?.isLanguageAvailable(locale) != null && tts?.isLanguageAvailable(locale)!! >= 0
    }

    fun play(text: String, callback: ValueCallback<Boolean>) {
        if (speaking) {
            callback.onReceiveValue(false)
            return
        }
        val utteranceId = UUID.randomUUID().toString()
        utterances[utteranceId] = text
        // QUEUE_FLUSH drops whatever is playing or queued, and the callback reports true once the
        // request is sent, whatever speak returns.
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId)
        callback.onReceiveValue(true)
    }

    fun stop() {
        tts?.stop()
    }

    fun onDestroy() {
        stop()
        tts?.shutdown()
        tts=null
    }

    private val utteranceProgressListener: UtteranceProgressListener =
        object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {
                PtlCallFlutter.getInstance().flutterTtsSpeakStart();
            }

            override fun onDone(utteranceId: String) {
                speaking = false
                PtlCallFlutter.getInstance().flutterTtsSpeakComplete();
                utterances.remove(utteranceId)
            }

            override fun onError(utteranceId: String) {
                speaking = false
                PtlCallFlutter.getInstance().flutterTtsSpeakError();
            }
        }

}
