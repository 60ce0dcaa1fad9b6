// Stand-in for Tencent Cloud TTS's QCloudPlayerCallback (cloud speech service, not served here).
package com.tencent.qcloudtts.callback

/** Playback events of one startTts call. */
interface QCloudPlayerCallback {
    fun onTTSPlayWait()
    fun onTTSPlayStart()
    fun onTTSPlayProgress(p0: String?, p1: Int)
    fun onTTSPlayNext()
    fun onTTSPlayEnd()
    fun onTTSPlayResume()
    fun onTTSPlayAudioCachePath(p0: String?)
    fun onTTSPlayStop()
}
