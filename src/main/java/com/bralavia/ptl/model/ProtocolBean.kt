package com.bralavia.ptl.model

/**
 * One registered PTL endpoint: the executor class reached by module plus method.
 */
class ProtocolBean private constructor(val executeCls: Class<*>?, val method: String) {
    /**
     * Empty until module() is called.
     */
    var module: String = ""
        private set

    /**
     * Executors run on the main thread unless this is turned off.
     */
    var isPostMain: Boolean = true
        private set

    /**
     * Sets the module and returns this same bean, so calls can be chained.
     */
    fun module(module: String): ProtocolBean {
        this.module = module
        return this
    }

    companion object {
        @JvmStatic
        fun buildProtocol(executeCls: Class<*>, method: String): ProtocolBean = ProtocolBean(executeCls, method)
    }
}
