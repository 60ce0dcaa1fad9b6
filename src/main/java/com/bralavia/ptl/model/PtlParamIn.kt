/*
 * Carries a module name, a method name and a parameter map, each of them nullable.
 */
package com.bralavia.ptl.model

data class PtlParamIn(var module: String?,
        var method: String?,
        var params: Map<String, Any>?)
