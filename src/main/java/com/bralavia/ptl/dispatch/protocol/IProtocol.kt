/*
 * Contract each protocol handler implements: it runs with parsed parameters, receives activity
 * results, and may list request codes to be routed to it.
 */
package com.bralavia.ptl.dispatch.protocol

import android.content.Intent
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack

interface IProtocol<P> {

    fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: P?)

    fun onActivityResult(ptlInterface: PtlPluginInterface, callback: ICallBack, requestCode: Int, resultCode: Int, data: Intent?)

    fun useCode(): IntArray?

}
