/*
 * Maps a platform name from the request onto a SHARE_MEDIA value and asks the social SDK for that
 * platform's user info through getPlatformInfo. The SDK answers asynchronously through a
 * UMAuthListener: completion copies a fixed set of fields into an "authResult" map, cancel reports
 * a cancel, and error reports business code 1 with the throwable's message. Missing or unknown
 * platform names fail at once with business error code 1, so no SDK call is made for them.
 */
package com.bralavia.ptl.impl.umeng

import android.app.Activity

import com.miretor.stl.util.StringUtils
import com.bralavia.common.util.MapUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.PlatformParam
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginExecute : BaseProtocolInstance<PlatformParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: PlatformParam?) {
        if(params == null || StringUtils.isNullString(params.platform)){
            bizError(callback, 1, "登录平台未指定")
            return
        }
        // Matching is exact and case-sensitive, so only "WEIXIN", "QQ" and "SINA" are accepted and
        // "weixin" falls to the else branch.
        when (params.platform){
            "WEIXIN" ->{
                login(ptlInterface.getPtlActivity(),SHARE_MEDIA.WEIXIN, callback)
            }
            "QQ" ->{
                login(ptlInterface.getPtlActivity(),SHARE_MEDIA.QQ, callback)
            }
            "SINA" ->{
                login(ptlInterface.getPtlActivity(), SHARE_MEDIA.SINA, callback)
            }
            else ->{
                bizError(callback, 1, "平台登录暂不支持")
            }
        }
    }

    /**
     * The activity may be null when the plugin has no current activity, and it is passed to the
     * SDK unchecked.
     */
    private fun login(activity: Activity?, platform: SHARE_MEDIA, callback: ICallBack){
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, object :UMAuthListener{
            override fun onComplete(shareMedia: SHARE_MEDIA?, code: Int, data: MutableMap<String, String>?) {
                // Every key is written even when the SDK left it out or data is null. The result
                // therefore always has these twelve keys, some possibly with null values.
                val  userInfo = mapOf(
                        "uid" to data?.get("uid") ,
                        "openid" to data?.get("openid"),
                        "unionid" to data?.get("unionid"),
                        "name" to data?.get("name"),
                        "gender" to data?.get("gender"),
                        "iconurl" to data?.get("iconurl"),
                        "accessToken" to data?.get("accessToken"),
                        "refreshToken" to data?.get("refreshToken"),
                        "expiration" to data?.get("expiration"),
                        "country" to data?.get("country"),
                        "province" to data?.get("province"),
                        "city" to data?.get("city")
                )
                success(callback, MapUtil().add("authResult", userInfo))
            }

            override fun onCancel(shareMedia: SHARE_MEDIA?, code: Int) {
                bizCancel(callback)
            }

            override fun onError(shareMedia: SHARE_MEDIA?, code: Int, throwable: Throwable?) {
                // A null throwable or a null message becomes an empty error string.
                bizError(callback, 1, throwable?.message?:"")
            }

            // Start sends no response, so the caller hears back only from complete, cancel or
            // error.
            override fun onStart(shareMedia: SHARE_MEDIA?) {

            }
        })
    }
}
