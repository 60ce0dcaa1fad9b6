/*
 * Describes a mini-program share card: app ID, path, image, title, description and jump URL, all
 * nullable without defaults.
 */
package com.bralavia.ptl.impl.umeng.model

data class MiniInfo(
    /**
     * appId
     */
    var minAppId: String?,

    /**
     * path
     */
    var path: String?,

    /**
     * 分享链接小程序图片
     */
    var minImageUrl: String?,

    /**
     * 小程序标题
     */
    var minTitle: String?,

    /**
     * 卡片文字描述
     */
    var message: String?,

    /**
     * 小程序跳转地址
     */
    var url: String?
)
