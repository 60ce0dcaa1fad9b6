/*
 * Supplies the concrete Flutter-side behaviour for BaseScheduler: callbacks are LfPtlCallBack
 * objects bound to the plugin interface, result and channel, and both actions and activity results
 * are forwarded to the protocol instance together with that plugin interface.
 */
package com.bralavia.ptl.dispatch.scheduler.impl

import android.content.Intent

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.callback.LfPtlCallBack
import com.bralavia.ptl.dispatch.parser.IParamParse
import com.bralavia.ptl.dispatch.protocol.IProtocol
import com.bralavia.ptl.dispatch.scheduler.BaseScheduler
import com.bralavia.ptl.model.ProtocolBean

import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

/**
 * @description : 协议调用实现类
 */
class PtlScheduler(private val ptlInterface: PtlPluginInterface,
                   iParamParser: IParamParse,
                   executes: List<ProtocolBean>) : BaseScheduler(executes, iParamParser) {

    /**
     * One callback per Flutter result object; only the latest call's entry is kept, as calls are
     * dispatched one at a time.
     */
    private val callBackMap: MutableMap<MethodChannel.Result, ICallBack> = HashMap<MethodChannel.Result, ICallBack>()

    /**
     * A repeated result returns its cached callback, so the two calls doExecute makes for one
     * request share one LfPtlCallBack; a new result clears the map first, leaving at most one
     * entry.
     */
    override fun initCallBack(result: MethodChannel.Result, channel: MethodChannel): ICallBack {
        var callBack: ICallBack? = callBackMap[result];
        if (callBack == null) {
            callBackMap.clear()
            callBack = LfPtlCallBack(this.ptlInterface, result, channel);
            callBackMap[result] = callBack;
        }
        return callBack
    }


    /**
     * Passes the plugin interface through so executes can reach it, e.g. its ptlActivity.
     */
    override fun doAction(instance: IProtocol<Any>, callbackHandler: ICallBack, paramObj: Any?) {
        instance.doExecute(ptlInterface, callbackHandler, paramObj);
    }

    override fun doActivityResult(protocol: IProtocol<*>, callBack: ICallBack, requestCode: Int, resultCode: Int, data: Intent?) {
        protocol.onActivityResult(ptlInterface, callBack, requestCode, resultCode, data)
    }

}
