/*
 * Wraps one nullable platform name; generated equality compares only that field.
 */
package com.bralavia.ptl.impl.umeng.model

data class PlatformParam(
    var platform: String?
)
