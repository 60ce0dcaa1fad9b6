/*
 * Starts an app payment through WXPay or Alipay, chosen by the platform string in PayParam, and
 * passes the SDK's outcome on to the ICallBack. Null params fail with an argument error. Missing
 * payment info or an unknown platform reports bizError with code 1. An SDK success maps to success
 * and a cancel to bizCancel, while both onFail and onPay map to bizError with the SDK's code.
 */
package com.bralavia.ptl.impl.payment

import com.miretor.stl.util.StringUtils
import com.bralavia.pay.Alipay
import com.bralavia.pay.PayCallBack
import com.bralavia.pay.WXPay
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.PayParam

/**
 * 调起App WeiXin 支付
 * 调起App 支付宝支付
 */
class PayExecute : BaseProtocolInstance<PayParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: PayParam?) {
        if (params == null) {
            failArgError(callback)
            return
        }

        val platform = params.platform
        // Matching is exact and case-sensitive, so "weixin" falls through to the
        // unsupported-platform branch.
        if (platform == "WEIXIN") {
            if (params.weixinPayInfo == null) {
                bizError(callback, 1, "支付信息为空")
                return
            }
            // The null check above ensures weixinPayInfo is non-null here; pay() runs on whatever
            // setParam returns.
            WXPay.getInstance().setParam(ptlInterface.ptlActivity, params.weixinPayInfo!!, object : PayCallBack {

                override fun onSuccess(code: Int, message: String?) {
                    success(callback)
                }

                override fun onFail(code: Int, message: String?) {
                    bizError(callback, code, message ?: "支付失败")
                }

                override fun onCancel(code: Int, message: String?) {
                    bizCancel(callback)
                }

                // onPay is reported as a failure, keeping the SDK's code and falling back to a
                // default message.
                override fun onPay(code: Int, message: String?) {
                    bizError(callback, code, message ?: "支付失败")
                }
            }).pay()
        } else if (platform == "ALIPAY") {

            if (StringUtils.isNullString(params.aliPayInfo)) {
                bizError(callback, 1, "支付信息为空")
                return
            }

            val payCallBack = object : PayCallBack {
                override fun onSuccess(code: Int, message: String?) {
                    success(callback)
                }

                override fun onFail(code: Int, message: String?) {
                    bizError(callback, code, message ?: "支付失败")
                }

                override fun onCancel(code: Int, message: String?) {
                    bizCancel(callback)
                }

                override fun onPay(code: Int, message: String?) {
                    bizError(callback, code, message ?: "支付失败")
                }
            }

            // A new Alipay client is built on each call with the plugin activity, and results
            // return through payCallBack.
            Alipay(ptlInterface.ptlActivity, params.aliPayInfo!!, payCallBack).pay()

        } else {
            // Any other platform value, including null, ends here.
            bizError(callback, 1, "不支持该平台支付")
        }
    }
}
