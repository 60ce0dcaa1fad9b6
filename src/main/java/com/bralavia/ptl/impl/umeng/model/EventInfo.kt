/*
 * Describes one event: page name, page action code defaulting to 0, event ID and detail map;
 * omitting pageAction needs named arguments.
 */
package com.bralavia.ptl.impl.umeng.model

data class EventInfo(
    /**
     * 事件所属的页面名称。
     */
    var pageName: String?,

    /**
     * 页面动作
     */
    var pageAction: Int = 0,

    /**
     * 事件ID
     */
    var eventID: String?,

    /**
     * 事件详情
     */
    var actionInfo: Map<String, Any>?
)
