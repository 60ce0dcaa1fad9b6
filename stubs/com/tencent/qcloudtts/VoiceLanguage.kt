// Stand-in for Tencent Cloud TTS's VoiceLanguage (cloud speech service, not served here).
package com.tencent.qcloudtts

/** The language the cloud speaks in, sent to it as num. */
enum class VoiceLanguage(val num: Int) {
    VOICE_LANGUAGE_CHINESE(1),
    VOICE_LANGUAGE_ENGLISH(2)
}
