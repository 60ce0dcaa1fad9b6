/*
 * Lets a protocol send results back to Flutter through the channel and result it carries.
 */
package com.bralavia.ptl.dispatch.callback

import io.flutter.plugin.common.MethodChannel

interface ICallBack {

    /**
     * flutter -> native 回调
     */
    fun invokeResult(data: Any)

    /**
     * native -> flutter 回调
     */
    fun invokeMethod(data: Any)

    val channel: MethodChannel?

    val result: MethodChannel.Result?
}
