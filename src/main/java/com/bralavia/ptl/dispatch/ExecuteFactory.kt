/*
 * Creates protocol handlers from each bean's executeCls by reflection and caches them per class,
 * so repeated lookups reuse one handler. On creation, every request code the handler lists through
 * useCode is mapped to that handler, and findProtocolByCode later looks a handler up by that code.
 * Creation errors are logged and then rethrown to the caller.
 */
package com.bralavia.ptl.dispatch

import android.util.SparseArray
import com.miretor.stl.util.LogUtils
import com.bralavia.ptl.dispatch.protocol.IProtocol
import com.bralavia.ptl.model.ProtocolBean
import java.util.HashMap

class ExecuteFactory private constructor() {

    companion object {
        private val executeFactory = ExecuteFactory()
        fun getInstance(): ExecuteFactory = executeFactory
    }

    private val instances = HashMap<Class<*>, IProtocol<Any>>()
    private val results = SparseArray<IProtocol<*>>()

    fun getExecuteInstance(bean: ProtocolBean): IProtocol<Any> {
        val cls = bean.executeCls
        var instance = instances[cls]
        if (instance == null) {
            synchronized(this) {
                var created: IProtocol<Any>? = null
                try {
                    created = cls?.newInstance() as IProtocol<Any>?
                    instances[cls as Class<*>] = created as IProtocol<Any>
                    created.useCode()?.forEach {
                        // On a duplicate code the first handler registered keeps it; the later one
                        // is only logged.
                        if (results[it] == null) {
                            results.put(it, created)
                        } else {
                            LogUtils.e("result code 重复，请检查")
                        }
                    }
                } catch (e: Throwable) {
                    LogUtils.e("get protocol instance error", e)
                    throw e
                }
                instance = created
            }
        }
        // If creation failed, its exception was rethrown above.
        return instance as IProtocol<Any>
    }

    fun findProtocolByCode(requestCode: Int) = results[requestCode]

    /**
     * Only the class cache is cleared; handlers stay mapped under their request codes in results.
     */
    fun clearInstance() {
        instances.clear()
    }
}
