package com.bralavia.ptl.impl.umeng.model

/**
 * The class name：ShareParam
 */
data class ShareParam(
        var platform: String?,
        var shareType: String = "UMWeb",
        var shareInfo: ShareInfo?,
        var miniInfo: MiniInfo?
)
