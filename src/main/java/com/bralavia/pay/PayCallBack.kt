/*
 * Declares the four payment outcomes, each with status code and message.
 */
package com.bralavia.pay

interface PayCallBack {
    fun onSuccess(code: Int, message: String?)
    fun onFail(code: Int, message: String?)
    fun onCancel(code: Int, message: String?)
    fun onPay(code: Int, message: String?)
}
