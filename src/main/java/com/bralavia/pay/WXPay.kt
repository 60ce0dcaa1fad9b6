/*
 * Starts a WeChat payment from supplied order fields and relays its outcome to the caller's
 * PayCallBack. setParam must be called before pay, because pay reads the lateinit payInfo and
 * callback. pay configures WXManager with the order's app id and fails at once, with -9999, when
 * WeChat is missing or too old. Otherwise it sends a PayReq. The singleton itself implements
 * PayCallBack, so results reported to getInstance() are forwarded to whichever callback setParam
 * last stored.
 */
package com.bralavia.pay

import android.app.Activity
import com.bralavia.ptl.impl.umeng.model.WeiXinPayInfo
import com.tencent.mm.opensdk.modelpay.PayReq

class WXPay private constructor() : PayCallBack {

    companion object {

        @JvmStatic
        private var sInstance: WXPay? = null

        @JvmStatic
        fun getInstance(): WXPay {
                if (sInstance == null) {
                    synchronized(WXPay::class.java) {
                        if (sInstance == null) {
                            sInstance = WXPay()
                        }
                    }
                }
                return sInstance!!
            }
    }

    private var activity: Activity? = null
    private lateinit var payInfo: WeiXinPayInfo
    private lateinit var callback: PayCallBack

    /**
     * Each call overwrites the earlier values, so only the most recent caller's callback receives
     * the outcome.
     */
    fun setParam(activity: Activity?, payInfo: WeiXinPayInfo, callback: PayCallBack) : WXPay {
        this.activity = activity
        this.payInfo = payInfo
        this.callback = callback
        return this
    }

    fun pay() {
        WXManager.instance.setParam(activity, payInfo.appId)
        if (!WXManager.instance.isInstallWXApp()) {
            callback.onFail(-9999, "未安装微信")
            return
        }
        if (!WXManager.instance.isWXAppSupportPay()) {
            callback.onFail(-9999, "该版本微信暂时不支持微信支付")
            return
        }
        // The request carries payInfo's fields unchanged; nothing here computes or checks the
        // sign.
        val request = PayReq()
        request.appId = payInfo.appId
        request.partnerId = payInfo.partnerId
        request.prepayId = payInfo.prepayId
        request.packageValue = payInfo.packageValue
        request.nonceStr = payInfo.nonceStr
        request.timeStamp = payInfo.timeStamp
        request.sign = payInfo.sign
        // The payment outcome arrives later through the PayCallBack methods; a request that
        // cannot be sent fails at once.
        if (WXManager.instance.getWxAPI()?.sendReq(request) != true) {
            callback.onFail(-9999, "调起微信支付失败")
        }
    }

    override fun onSuccess(code: Int, message: String?) {
        callback.onSuccess(code, message)
    }

    override fun onFail(code: Int, message: String?) {
        callback.onFail(code, message)
    }

    override fun onCancel(code: Int, message: String?) {
        callback.onCancel(code, message)
    }

    override fun onPay(code: Int, message: String?) {
        callback.onPay(code, message)
    }
}
