// Stand-in for Tencent Cloud TTS's TtsException (cloud speech service, not served here).
package com.tencent.qcloudtts.exception

/** An error of the speech service, with its message in errMsg. */
open class TtsException(val errMsg: String) : Exception(errMsg)
