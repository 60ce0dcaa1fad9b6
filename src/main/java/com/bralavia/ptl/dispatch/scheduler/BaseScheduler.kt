/*
 * Routes protocol calls from a Flutter method channel to execute objects registered by module and
 * method. Construction indexes the given ProtocolBean list by module followed by method. doExecute
 * checks the call, looks up its bean, and turns the params into the execute's generic parameter
 * type through the optional parser. It then stores the callback under each request code the
 * instance uses and hands off to the subclass's doAction. onActivityResult later finds that stored
 * callback by request code, and onDestroy empties and drops both maps, after which doExecute
 * returns without answering a matched call.
 */
package com.bralavia.ptl.dispatch.scheduler

import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray

import com.miretor.stl.util.LogUtils
import com.miretor.stl.util.json.JsonUtil
import com.miretor.stl.util.thread.ThreadUtil
import com.bralavia.ptl.dispatch.ExecuteFactory
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.parser.IParamParse
import com.bralavia.ptl.dispatch.protocol.IProtocol
import com.bralavia.ptl.model.ProtocolBean
import com.bralavia.ptl.model.PtlParamIn
import com.bralavia.ptl.model.PtlResponse

import io.flutter.plugin.common.MethodChannel

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.HashMap

/**
 * @description : 协议派发基础类，可以实现不同形式的协议派发接受，请根据实际的协议需求，实现对应派发类
 */
abstract class BaseScheduler(executes: List<ProtocolBean>,
                             private val iParamParse: IParamParse?) {
    /**
     * Keys are module and method joined with no separator, e.g. module "map" and method "open"
     * give "mapopen"; a later bean with the same key replaces the earlier one.
     */
    private var hybrids: MutableMap<String, ProtocolBean>? = HashMap<String, ProtocolBean>()
    private val instanceFactory = ExecuteFactory.getInstance()

    /**
     * Callbacks keyed by activity request code, filled in doExecute from the instance's useCode()
     * so onActivityResult can answer the same Flutter call.
     */
    private var callBacks: SparseArray<ICallBack>? = SparseArray<ICallBack>()

    init {
        loadExecutes(executes)
    }

    private fun loadExecutes(protocols: List<ProtocolBean>?) {
        if (protocols == null) {
            return
        }
        for (ptl in protocols) {
            hybrids?.put("${ptl.module}${ptl.method}", ptl)
        }
    }

    /**
     * 初始化对应的callback
     */
    protected abstract fun initCallBack(result: MethodChannel.Result, channel: MethodChannel): ICallBack

    /**
     * 调用执行的方法
     */
    protected abstract fun doAction(instance: IProtocol<Any>, callbackHandler: ICallBack, paramObj: Any?)

    /**
     * 调用 activity result 回调
     */
    protected abstract fun doActivityResult(protocol: IProtocol<*>, callBack: ICallBack, requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Returns true only when both a protocol and a stored callback exist for requestCode and
     * doActivityResult finishes without throwing; any Throwable is logged and false is returned.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val protocol = instanceFactory.findProtocolByCode(requestCode)
        val callback = callBacks?.get(requestCode)
        if (protocol != null && callback != null) {
            try {
                doActivityResult(protocol, callback, requestCode, resultCode, data)
                return true
            } catch (e: Throwable) {
                //try catch 包裹防止 错误关闭
                LogUtils.e(e)
            }
        }
        return false
    }

    /**
     * 执行对应协议
     */
    @Throws(Exception::class)
    fun doExecute(paramIn: PtlParamIn, result: MethodChannel.Result, channel: MethodChannel){
        val module = paramIn.module
        val method = paramIn.method
       val params = paramIn.params
        val callBackHandler = initCallBack(result, channel)
        if (TextUtils.isEmpty(module)) {
            callBackHandler.invokeResult(PtlResponse.responseWithInvalidModule())
            return
        } else if (TextUtils.isEmpty(method)) {
            callBackHandler.invokeResult(PtlResponse.responseWithInvalidMethod())
            return
        }
        val hybrids = this.hybrids ?: return
        val bean: ProtocolBean? = hybrids.get("$module$method")
        if (bean == null) {
            callBackHandler.invokeResult(PtlResponse.responseWithInvalidMethod())
            return
        }

        // 获取对应 execute 中对应的需要转化的对象类
        var paramObj: Any? = null
        // With a parser, the params are serialized to JSON and parsed into the execute's type
        // argument; a null result is retried with "{}" so the execute can still get an empty
        // object. Without a parser paramObj stays null.
        iParamParse?.let {
            val paramType = if (bean.executeCls == null) null else getSuperClassParam(bean.executeCls)
            paramObj = it.getParam(paramType, JsonUtil.toJson(params))
            if (paramObj == null) {
                paramObj = it.getParam(paramType, "{}")
            }
        }

        val instance = instanceFactory.getExecuteInstance(bean)
        val callBack = initCallBack(result, channel)
        instance.useCode()?.let {
            it.forEach { code ->
                callBacks?.put(code, callBack)
            }
        }
        // Beans marked isPostMain run on the main thread; a call already on it runs inline instead
        // of being posted.
        if (bean.isPostMain && !ThreadUtil.inMainThread()) {
            ThreadUtil.postMain { doAction(instance, callBack, paramObj) }
        } else {
            doAction(instance, callBack, paramObj)
        }
    }

    fun onDestroy() {
        hybrids?.clear();
        hybrids = null;
        callBacks?.clear();
        callBacks = null
    }

    /**
     * 获取 type 参数
     */
    private fun getSuperClassParam(cls: Class<*>): Type? {
        // For CoordinateDistanceExecute, which extends BaseProtocolInstance<CoordinateParams>,
        // this yields CoordinateParams; a class whose direct superclass is not parameterized gives
        // null.
        var superType: Type? = cls.genericSuperclass
        if (superType is ParameterizedType) {
            val paramTypes = superType.actualTypeArguments
            if (paramTypes != null && paramTypes.isNotEmpty()) {
                return paramTypes[0]
            }
        }
        return null

    }
}
