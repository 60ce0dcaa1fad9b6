/*
 * Handles share requests by mapping a platform string to a SHARE_MEDIA target and building a
 * ShareAction whose media depends on shareType: web page, single image, image list, text or mini
 * program. Before dispatching, it marks QQ permission as granted and installs a share config that
 * requires auth when fetching user info. Web and text link URLs get a shareChannel query parameter
 * holding the request's platform string. Errors found locally use business code 1, while the SDK
 * outcome flows through UmengShareActionListener.
 */
package com.bralavia.ptl.impl.umeng

import android.app.Activity
import android.text.TextUtils

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.umeng.model.MiniInfo
import com.bralavia.ptl.impl.umeng.model.ShareInfo
import com.bralavia.ptl.impl.umeng.model.ShareParam
import com.tencent.tauth.Tencent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

class ShareExecute : BaseProtocolInstance<ShareParam>() {

    /**
     * These constants are the accepted shareType values. The comparisons below are exact, so any
     * other string, including null, reaches the unsupported-type error.
     */
    val UMTEXT = "UMText"
    val UMIMAGE = "UMImage"
    val UMIMAGES = "UMImages"
    val UMWEB = "UMWeb"
    val UMVIDEO = "UMVideo"
    val UMUSIC = "UMusic"
    val UMMIN = "UMMin"
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: ShareParam?) {
        if (params == null || StringUtils.isNullString(params.platform)) {
            failArgError(callback)
            return
        }

        // These settings are applied on every call before the platform check, so they take effect
        // even when the platform is then rejected.
        Tencent.setIsPermissionGranted(true)
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(ptlInterface.getPtlActivity()).setShareConfig(config)


        // The platform string is also forwarded as shareChannel, so the link's query value equals
        // the request's platform name, for example "ShareT_QQ".
        when (params.platform) {
            "ShareT_SinaWeibo" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.SINA, "ShareT_SinaWeibo", callback)
            }
            "ShareT_WxSession" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.WEIXIN, "ShareT_WxSession", callback)
            }
            "ShareT_WxTimeline" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.WEIXIN_CIRCLE, "ShareT_WxTimeline", callback)
            }
            "ShareT_SMS" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.SMS, "ShareT_SMS", callback)
            }
            "ShareT_QQ" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.QQ, "ShareT_QQ", callback)
            }
            "ShareT_QZone" -> {
                doShare(ptlInterface.getPtlActivity(), params.shareType, params.shareInfo, params.miniInfo, SHARE_MEDIA.QZONE, "ShareT_QZone", callback)
            }
            else -> {
                bizError(callback, 1, "该平台暂时无法分享")
            }
        }
    }

    /**
     * Each branch either starts share() with a listener wrapping the callback or reports an error
     * itself, so the callback is answered by one route or the other.
     */
    private fun doShare(
            activity: Activity?,
            shareType: String? = UMWEB,
            shareInfo: ShareInfo?,
            miniInfo: MiniInfo?,
            platform: SHARE_MEDIA,
            shareChannel: String,
            callback: ICallBack) {
        val shareAction = ShareAction(activity)
        val title = shareInfo?.title
        val message = shareInfo?.message
        val imageUrl = shareInfo?.imageUrl
        val url = shareInfo?.url
        if (shareType == UMWEB) {
            val thumb = UMImage(activity, imageUrl)
            val web = UMWeb(initShareUrl(url, shareChannel))
            web.title = title//标题
            web.setThumb(thumb)//缩略图
            // An empty message falls back to the title for the description.
            web.description = if (TextUtils.isEmpty(message)) title else message//描述
            shareAction.
                    setPlatform(platform).
                    withMedia(web).
                    setCallback(UmengShareActionListener(callback))
                    .share()

        } else if (shareType == UMIMAGE) {
            var image = UMImage(activity, imageUrl)
            image.setThumb(image)
            shareAction.setPlatform(platform)
                    .withText(message)
                    .withMedia(image)
                    .setCallback(UmengShareActionListener(callback))
                    .share()

        } else if (shareType == UMIMAGES) {
            val images = shareInfo?.imageUrls
            // isNullOrEmpty smart-casts images to non-null below, so images.size and indexing need
            // no null checks.
            if (images.isNullOrEmpty()) {
                bizError(callback, 1, "分享图片不能为空")
                return
            }
            // The array is sized to the list and filled index by index, so every slot is set
            // before it is spread into withMedias.
            var umImage  = arrayOfNulls<UMImage>(images.size)
            for (i in 0 until images.size){
                umImage[i] = UMImage(activity, images[i])
            }
            shareAction.setPlatform(platform)
                    .withText(message)
                    .withMedias(*umImage)
                    .setCallback(UmengShareActionListener(callback))
                    .share()

        } else if (shareType == UMTEXT) {
            shareAction
                    .withText((if (StringUtils.isNullString(message)) title else message)  + initShareUrl(url, shareChannel))
                    .setPlatform(platform)
                    .setCallback(UmengShareActionListener(callback))
                    .share()
        } else if (shareType == UMMIN) {
            // Mini-program shares need miniInfo, and without it no share is started.
            if (miniInfo == null){
                bizError(callback, 1, "未配置小程序参数")
                return
            }
            val min = UMMin(miniInfo.url)
            min.setThumb(UMImage(activity, miniInfo.minImageUrl))
            val minTitle = miniInfo.minTitle
            // The title falls back to the share title when minTitle is empty.
            min.title = if (TextUtils.isEmpty(minTitle)) title else minTitle
            min.description = miniInfo.message
            min.path = miniInfo.path
            min.userName = miniInfo.minAppId
            shareAction.
                    withMedia(min).
                    setPlatform(platform).
                    setCallback(UmengShareActionListener(callback)).
                    share()
        }else{
            bizError(callback, 1, "不支持的分享类型")
        }

    }

    /**
     * Picks the separator by whether the URL already has a query. For example, "p" with
     * "ShareT_QQ" gives "p?shareChannel=ShareT_QQ", while "p?x=1" gives
     * "p?x=1&shareChannel=ShareT_QQ". A null or empty URL yields "".
     */
    private fun initShareUrl(url: String? , shareChannel : String ) : String{
        return if(StringUtils.isNullString(url)) {
            ""
        }else{
            if (url!!.contains("?")){
                url + "&shareChannel=" + shareChannel
            }else{
                url + "?shareChannel=" + shareChannel
            }
        }
    }
}
