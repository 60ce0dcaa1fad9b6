/*
 * Data class carrying one nullable appId string as a parameter.
 */
package com.bralavia.ptl.impl.tools.model

data class OpenAppStoreParam(var appId:String?)
