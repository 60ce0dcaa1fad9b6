/*
 * Sends native events to Dart over one MethodChannel. Every call uses the method name
 * "Ptl.callFlutter", with the PtlParamIn turned into a map by ObjectUtils.obj2Map. init must
 * supply the channel first; until then each call is silently dropped by the null-safe invoke. The
 * flutter* helpers differ only in the two strings and the payload map they pack into PtlParamIn.
 */
package com.bralavia.ptl

import com.miretor.stl.util.ObjectUtils
import com.miretor.stl.util.thread.ThreadUtil
import com.bralavia.ptl.model.PtlParamIn
import io.flutter.plugin.common.MethodChannel

class PtlCallFlutter {
    
    companion object {
        
        @JvmStatic
        private var ptlCallFlutter: PtlCallFlutter? = null
        
        @JvmStatic
        fun getInstance(): PtlCallFlutter {
                if (ptlCallFlutter == null) {
                    synchronized(PtlCallFlutter::class.java) {
                        if (ptlCallFlutter == null) {
                            ptlCallFlutter = PtlCallFlutter()
                        }
                    }
                }
                return ptlCallFlutter!!
            }
    }
    
    val _kCallFlutterKeyword = "Ptl.callFlutter"
    private var channel: MethodChannel? = null
    
    fun init(channel: MethodChannel) {
        this.channel = channel
    }
    
    /**
     * invokeMethod must run on the platform main thread, so calls from other threads are posted
     * there. The channel is read when the posted block runs, not when it is queued.
     */
    fun callFlutter(params: PtlParamIn) {
        if (ThreadUtil.inMainThread()) {
            channel?.invokeMethod(_kCallFlutterKeyword, ObjectUtils.obj2Map(params))
        } else {
            ThreadUtil.postMain {
                channel?.invokeMethod(_kCallFlutterKeyword, ObjectUtils.obj2Map(params))
            }
        }
    }
    
    fun flutterLog(message: String) {
        // WXManager.setParam uses this to report an empty WeChat app id.
        callFlutter(PtlParamIn("debug", "log", mapOf("logMessage" to message)))
    }
    
    fun flutterSavePushToken(pushToken: String) {
        callFlutter(PtlParamIn("umeng", "savePushToken", mapOf("token" to pushToken)))
    }
    
    fun flutterPushClick(message: String) {
        callFlutter(PtlParamIn("umeng", "pushClick", mapOf("message" to message)))
    }
    
    fun flutterPushReceive(message: String) {
        callFlutter(PtlParamIn("umeng", "pushReceive", mapOf("message" to message)))
    }
    
    fun flutterTtsSpeakStart() {
        callFlutter(PtlParamIn("tts", "start", mapOf()))
    }
    
    fun flutterTtsSpeakComplete() {
        callFlutter(PtlParamIn("tts", "complete", mapOf()))
    }
    
    fun flutterTtsSpeakError() {
        callFlutter(PtlParamIn("tts", "error", mapOf()))
    }
    
    fun flutterGeoFenceReceive(status: Int, bussId: String) {
        callFlutter(PtlParamIn("amap", "geoFenceReceive", mapOf("status" to status, "bussId" to bussId)))
    }
}
