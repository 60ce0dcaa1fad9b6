// Stand-in for Tencent Cloud TTS's TtsExceptionHandler (cloud speech service, not served here).
package com.tencent.qcloudtts.callback

import com.tencent.qcloudtts.exception.TtsException

/** Receives the errors of a startTts call that happen after it returned. */
fun interface TtsExceptionHandler {
    fun onRequestException(e: TtsException)
}
