package com.bralavia.ptl.impl.umeng.model

/**
 * The class name：ShareInfo
 */
data class ShareInfo(
        var title: String?,
        var message: String?,
        var imageUrl: String?,
        var imageUrls: List<String>?,
        var url: String?
)
