/*
 * Runs an Alipay payment through TaskUtil, where onBackground hands the order string to
 * PayTask.payV2 with the loading flag set to true. onResult then maps the returned resultStatus to
 * one of the four PayCallBack methods.
 */
package com.bralavia.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.bralavia.common.util.task.SimpleTaskCallback
import com.bralavia.common.util.task.TaskUtil

class Alipay(private val activity: Activity?, private val payInfo: String, private val callback: PayCallBack) {
    
    fun pay() {
        TaskUtil.submitTask("alipay", object : SimpleTaskCallback<Map<String, String>>() {
            override fun onBackground(): Map<String, String> {
                return PayTask(activity).payV2(payInfo, true)
            }
    
            override fun onResult(result: Map<String, String>) {
                // A missing resultStatus becomes -9999, which falls to the else branch and reaches
                // onFail.
                val resultStatus = result["resultStatus"]?.toInt() ?: -9999
                when (resultStatus) {
                    9000 -> callback.onSuccess(resultStatus, "支付成功")
                    6001 -> callback.onCancel(resultStatus, "支付取消")
                    8000 -> callback.onPay(resultStatus, "支付处理中")
                    else -> callback.onFail(resultStatus, "支付出现异常")
                }
            }
        })
    }
}
