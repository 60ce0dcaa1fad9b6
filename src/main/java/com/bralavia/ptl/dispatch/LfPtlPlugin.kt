/*
 * Wraps a PtlScheduler built from the plugin interface, the shared JsonParser and the list of
 * ProtocolBean entries. Execute calls, activity results and teardown are all forwarded to that
 * scheduler.
 */
package com.bralavia.ptl.dispatch

import android.content.Intent
import com.bralavia.ptl.dispatch.parser.JsonParser
import com.bralavia.ptl.dispatch.scheduler.impl.PtlScheduler
import com.bralavia.ptl.model.ProtocolBean
import com.bralavia.ptl.model.PtlParamIn
import io.flutter.plugin.common.MethodChannel

open class LfPtlPlugin(ptlInterface: PtlPluginInterface, executes: List<ProtocolBean>) {

    private val ptlScheduler: PtlScheduler? = PtlScheduler(ptlInterface, JsonParser.instance(), executes)

    /**
     * Protected, so only subclasses can dispatch calls; exceptions from the scheduler reach the
     * caller.
     */
    @Throws(Exception::class)
    protected fun doExecute(ptlParamIn: PtlParamIn, result: MethodChannel.Result, channel: MethodChannel) {
        ptlScheduler?.doExecute(ptlParamIn, result, channel)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false only when there is no scheduler; otherwise it returns the scheduler's
        // answer.
        return ptlScheduler?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    fun onDestroy() {
        ptlScheduler?.onDestroy()
    }
}
