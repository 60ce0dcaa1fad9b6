/*
 * Holds a push alias and its type, both nullable strings.
 */
package com.bralavia.ptl.impl.umeng.model

data class PushAliaParam(
    var alias:String?,
    var type:String?
)
