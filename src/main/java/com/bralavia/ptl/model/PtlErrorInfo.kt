/*
 * Holds an integer result code and a message, defaulting to zero and empty.
 */
package com.bralavia.ptl.model

class PtlErrorInfo {
    var resultCode: Int = 0
    var resultMessage: String = ""
}
