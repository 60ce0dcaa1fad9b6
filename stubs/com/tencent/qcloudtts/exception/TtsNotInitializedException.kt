// Stand-in for Tencent Cloud TTS's TtsNotInitializedException (cloud speech service, not served here).
package com.tencent.qcloudtts.exception

/** Thrown by startTts when the controller was never given its credentials. */
class TtsNotInitializedException(errMsg: String) : TtsException(errMsg)
