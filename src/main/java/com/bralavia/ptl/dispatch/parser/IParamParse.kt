/*
 * Contract for turning a parameter string into an object of a given reflective type.
 */
package com.bralavia.ptl.dispatch.parser

import java.io.IOException
import java.lang.reflect.Type

interface IParamParse {
    @Throws(IOException::class)
    fun <T> getParam(type: Type?, paramStr: String?): T?
}
