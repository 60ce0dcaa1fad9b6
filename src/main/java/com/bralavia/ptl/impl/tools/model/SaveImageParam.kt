/*
 * Data class carrying one nullable imagePath string as a parameter.
 */
package com.bralavia.ptl.impl.tools.model

data class SaveImageParam(var imagePath:String?)
