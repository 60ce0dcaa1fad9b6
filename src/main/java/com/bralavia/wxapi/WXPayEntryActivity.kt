/*
 * Receives WeChat pay results, hands them to WXPay and logs each outcome to Flutter. Both creation
 * and each new intent pass the activity's intent to WXManager's handleIntent with this activity.
 * Replies then reach onResp, which sorts them by error code into success, cancel or failure and
 * closes the activity.
 */
package com.bralavia.wxapi

import android.content.Intent
import android.os.Bundle
import com.bralavia.pay.WXManager
import com.bralavia.pay.WXPay
import com.bralavia.ptl.PtlCallFlutter
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXPayEntryActivity : WXCallbackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXManager.instance.handleIntent(intent, this)
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        WXManager.instance.handleIntent(intent, this)
    }

    // 微信返回给第三方应用的响应，会回调到该方法
    override fun onResp(baseResp: BaseResp?) {
        super.onResp(baseResp)
        // Only pay-type responses are reported; a null response or any other type is ignored, but
        // the activity still finishes.
        if (baseResp != null && baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val errCode = baseResp.errCode
            val errorMsg = baseResp.errStr
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    PtlCallFlutter.getInstance().flutterLog("PAY -- 【微信】支付成功")
                    WXPay.getInstance().onSuccess(errCode, errorMsg)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    PtlCallFlutter.getInstance().flutterLog("PAY -- 【微信】支付取消")
                    WXPay.getInstance().onCancel(errCode, errorMsg)
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    PtlCallFlutter.getInstance().flutterLog("PAY -- 【微信】errorMsg:$errorMsg")
                    WXPay.getInstance().onFail(errCode, errorMsg)
                }
                else -> {
                    PtlCallFlutter.getInstance().flutterLog("PAY -- 【微信】默认处理，errorMsg:$errorMsg")
                    WXPay.getInstance().onFail(errCode, errorMsg)
                }
            }
        }
        // Runs for every response, so the entry screen closes whether or not a pay result was
        // handled.
        finish()
    }
}
