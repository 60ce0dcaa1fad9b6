/*
 * Forwards push events to the Flutter bridge: clicks, received messages and new tokens. Alias
 * changes go to PushInitUtil instead. All of this runs through one lazily created shared instance.
 */
package com.bralavia.push

import android.content.Context

import com.miretor.stl.util.thread.ThreadUtil
import com.bralavia.ptl.PtlCallFlutter

import kotlin.jvm.JvmStatic

class PushManager {

    companion object {

        private var sPushManager: PushManager? = null

        /**
         * Uses double-checked locking. The second null test inside the synchronized block stops
         * two threads that both saw null from each creating an instance.
         */
        @JvmStatic
        val instance: PushManager
            get() {
                if (sPushManager == null) {
                    synchronized(PushManager::class.java) {
                        if (sPushManager == null) {
                            sPushManager = PushManager()
                        }
                    }
                }

                return sPushManager!!
            }
    }

    /**
     * An offline click is delivered after a 3000 ms delay through ThreadUtil, while any other
     * click is delivered at once. In both branches a null message becomes an empty string. The
     * context parameter is not used.
     */
    fun onPushClick(context: Context, pushMsg: String?, offline: Boolean = false) {
        if (offline) {
            ThreadUtil.postDelayed({
                PtlCallFlutter.getInstance().flutterPushClick(pushMsg
                                                              ?: "")
            }, 3000)
        } else {
            PtlCallFlutter.getInstance().flutterPushClick(pushMsg ?: "")
        }
    }

    fun onPushReceive(context: Context, pushMsg: String?) {
        PtlCallFlutter.getInstance().flutterPushReceive(pushMsg ?: "")
    }

    fun savePushToken(pushToken: String) {
        PtlCallFlutter.getInstance().flutterSavePushToken(pushToken)
    }

    fun setPushAlia(alias: String, type: String) {
        PushInitUtil.getInstance().setPushAlia(alias, type)
    }

    fun deleteTagAlia(alias: String, type: String) {
        PushInitUtil.getInstance().deleteTagAlia(alias, type)
    }

    /**
     * Returns a fixed package name whatever app is running.
     */
    fun getResourcePackageName(): String {
        return "com.bralavia.ptl"
    }
}
