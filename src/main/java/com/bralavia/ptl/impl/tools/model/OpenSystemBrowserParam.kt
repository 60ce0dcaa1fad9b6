/*
 * Data class carrying one nullable url string as a parameter.
 */
package com.bralavia.ptl.impl.tools.model

data class OpenSystemBrowserParam(var url:String?)
