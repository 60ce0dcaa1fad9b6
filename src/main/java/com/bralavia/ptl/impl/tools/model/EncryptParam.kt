package com.bralavia.ptl.impl.tools.model

/**
 * @describe 加密的参数
 */
data class EncryptParam(var value: String = "",
    var key: String = "",
    var iv: String = "")
