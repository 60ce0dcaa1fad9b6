/*
 * Validates an initialization request, then takes one of two paths. With preInit set, it only
 * calls UMConfigure.preInit. Otherwise it fully initializes the SDK with the phone device type and
 * message secret, turns on automatic page collection, sets credentials and file provider
 * authorities for the three social platforms, enables encryption and sets logging. Both paths
 * require a non-empty appKey and messageSecret, even though preInit never uses the secret. Success
 * is reported as soon as the SDK calls return, without waiting for any SDK result.
 */
package com.bralavia.ptl.impl.umeng

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.PtlApplication
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.InitParam
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class InitExecute : BaseProtocolInstance<InitParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: InitParam?) {
        // Missing params, or an empty appKey or messageSecret, ends with an argument error before
        // any SDK call is made.
        if (params == null || StringUtils.isNullString(params.appKey) || StringUtils.isNullString(params.messageSecret)){
            failArgError(callback)
            return
        }

        // On the preInit path, the platform credentials, encryption and log switch below are not
        // applied at all.
        if (params.preInit){
            UMConfigure.preInit(PtlApplication.getContext(),
                    params.appKey,
                    params.channel)
        }else{
            UMConfigure.init(
                    // 上下文
                    PtlApplication.getContext(),
                    // 在应用管理中获得的APP_KEY，可以私有协议统一传递
                    params.appKey,
                    // 渠道名称
                    params.channel,
                    // 设备类型
                    UMConfigure.DEVICE_TYPE_PHONE,
                    params.messageSecret
            )

            // 页面采集模式为自动
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            PlatformConfig.setWeixin(params.wxAppKey, params.wxAppSecret)
            // Each authority is the package name plus ".fileprovider", so "com.example.app" gives
            // "com.example.app.fileprovider". The same authority is passed for all three
            // platforms.
            PlatformConfig.setWXFileProvider(PtlApplication.getContext().getPackageName() + ".fileprovider")
            PlatformConfig.setQQZone(params.qqAppID, params.qqSecret)
            PlatformConfig.setQQFileProvider(PtlApplication.getContext().getPackageName() + ".fileprovider")
            PlatformConfig.setSinaWeibo(params.wbAppKey, params.wbAppSecret, params.wbRedirectURL)
            PlatformConfig.setSinaFileProvider(PtlApplication.getContext().getPackageName() + ".fileprovider")
            UMConfigure.setEncryptEnabled(true)

            //设置LOG开关
            UMConfigure.setLogEnabled(params.debug)
        }
        success(callback)
    }
}
