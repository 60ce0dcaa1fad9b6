/*
 * Holds one lazily created WeChat IWXAPI handle and answers whether WeChat is installed and new
 * enough to pay. setParam must run before the queries, because each query returns false or does
 * nothing while the handle is null. WXPay.pay calls setParam first. The handle is created only
 * once, so a later setParam with another app id only registers that id on the first handle.
 */
package com.bralavia.pay

import android.app.Activity
import android.content.Intent
import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.PtlCallFlutter
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXManager private constructor() {
    
    companion object {
        
        @JvmStatic
        private var sInstance: WXManager? = null
        
        /**
         * Creates the singleton on first access and checks again inside the class lock, so that
         * two threads cannot both construct it.
         */
        val instance: WXManager
            get() {
                if (sInstance == null) {
                    synchronized(WXManager::class.java) {
                        if (sInstance == null) {
                            sInstance = WXManager()
                        }
                    }
                }
                return sInstance!!
            }
    }
    
    private var wxAPI: IWXAPI? = null
    
    fun setParam(activity: Activity?, wxAppId: String?): WXManager {
        if (StringUtils.isNullString(wxAppId)) {
            // This only logs; creation and registration still go ahead with the blank id.
            PtlCallFlutter.getInstance().flutterLog("微信支付的appid为空")
        }
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(activity, wxAppId, false)
        }
        wxAPI?.registerApp(wxAppId)
        return this
    }
    
    fun getWxAPI(): IWXAPI? {
        return wxAPI
    }
    
    fun setWxAPI(wxAPI: IWXAPI?) {
        this.wxAPI = wxAPI
    }
    
    fun isInstallWXApp(): Boolean {
        if (wxAPI != null) {
            if (wxAPI?.isWXAppInstalled == true) {
                return true
            }
        }
        return false
    }
    
    fun isWXAppSupportPay(): Boolean {
        if (wxAPI == null) {
            return false
        }
        val wxSdkVersion = wxAPI!!.wxAppSupportAPI
        // Compares the API level that the installed WeChat reports with the SDK's minimum level
        // for payments.
        return wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT
    }
    
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        if (wxAPI != null) {
            wxAPI?.handleIntent(intent, handler)
        }
    }
}
