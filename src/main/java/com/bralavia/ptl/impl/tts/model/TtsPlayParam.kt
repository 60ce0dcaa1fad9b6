/*
 * Carries the text TtsPlayExecute speaks. Null or flagged text is rejected there.
 */
package com.bralavia.ptl.impl.tts.model

data class TtsPlayParam(
    var text: String?
)
