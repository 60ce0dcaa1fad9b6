// Stand-in for Tencent Cloud TTS's QCloudPlayerCallback (cloud speech service, not served here).
package com.tencent.qcloudtts.callback

/** Playback events of one startTts call. */
interface QCloudPlayerCallback {
    fun onTTSPlayWait()
    fun onTTSPlayStart()
    fun onTTSPlayProgress(currentWord: String?, currentIndex: Int)
    fun onTTSPlayNext()
    fun onTTSPlayEnd()
    fun onTTSPlayResume()
    fun onTTSPlayAudioCachePath(audioCachePath: String?)
    fun onTTSPlayStop()
}
