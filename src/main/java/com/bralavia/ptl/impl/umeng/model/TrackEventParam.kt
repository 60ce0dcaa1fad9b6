package com.bralavia.ptl.impl.umeng.model

/**
 * The class name：TrackEventParam
 */
data class TrackEventParam(
        var eventType: Int = 0,
        var eventInfo: EventInfo?
)
