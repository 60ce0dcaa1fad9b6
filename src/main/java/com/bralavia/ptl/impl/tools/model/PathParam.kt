/*
 * Data class carrying one nullable path string as a parameter.
 */
package com.bralavia.ptl.impl.tools.model

data class PathParam(var path:String?)
