/*
 * Holds a volume value, which defaults to 1.0 when it is omitted.
 */
package com.bralavia.ptl.impl.tts.model

data class TtsVolumeParam(
    var volume: Float = 1.0f
)
