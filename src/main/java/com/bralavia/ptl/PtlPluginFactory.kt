/*
 * Declares each native call the channel can reach as a ProtocolBean entry tying an executor class
 * to a call name and a module alias. PtlPlugin reads this table whenever it builds a
 * PtlPluginApiImpl, in onAttachedToActivity and in registerWith, and that dispatcher is built from
 * these entries. Exposing a new executor means adding an entry here. The table holds 35 entries
 * across eight modules: device, tools, umeng, payment, amap, docreader, oss and tts.
 */
package com.bralavia.ptl

import com.bralavia.ptl.impl.amap.CoordinateDistanceExecute
import com.bralavia.ptl.impl.amap.GeoFenceAddExecute
import com.bralavia.ptl.impl.amap.GeoFenceRemoveExecute
import com.bralavia.ptl.impl.amap.IsInCircleExecute
import com.bralavia.ptl.impl.amap.LocationExecute
import com.bralavia.ptl.impl.amap.MapExecute
import com.bralavia.ptl.impl.device.DeviceInfoExecute
import com.bralavia.ptl.impl.device.NetworkStatusExecute
import com.bralavia.ptl.impl.docreader.OpenFileExecute
import com.bralavia.ptl.impl.oss.OssInitExecute
import com.bralavia.ptl.impl.oss.TemporaryUrlExecute
import com.bralavia.ptl.impl.oss.UploadFileExecute
import com.bralavia.ptl.impl.payment.PayExecute
import com.bralavia.ptl.impl.tools.DecryptExecute
import com.bralavia.ptl.impl.tools.EncryptExecute
import com.bralavia.ptl.impl.tools.InstallAppExecute
import com.bralavia.ptl.impl.tools.OpenAppStoreExecute
import com.bralavia.ptl.impl.tools.OpenSystemBrowserExecute
import com.bralavia.ptl.impl.tools.OpenWeChartExecute
import com.bralavia.ptl.impl.tools.PickImageExecute
import com.bralavia.ptl.impl.tools.SaveImageToGalleryExecute
import com.bralavia.ptl.impl.tools.ScanExecute
import com.bralavia.ptl.impl.tools.TakePhotoExecute
import com.bralavia.ptl.impl.tts.TtsConfigExecute
import com.bralavia.ptl.impl.tts.TtsPauseExecute
import com.bralavia.ptl.impl.tts.TtsPlayExecute
import com.bralavia.ptl.impl.tts.TtsResumeExecute
import com.bralavia.ptl.impl.tts.TtsStopExecute
import com.bralavia.ptl.impl.umeng.InitExecute
import com.bralavia.ptl.impl.umeng.LoginExecute
import com.bralavia.ptl.impl.umeng.PushAliaAddExecute
import com.bralavia.ptl.impl.umeng.PushAliaDeleteExecute
import com.bralavia.ptl.impl.umeng.PushInitExecute
import com.bralavia.ptl.impl.umeng.ShareExecute
import com.bralavia.ptl.impl.umeng.TrackEventExecute
import com.bralavia.ptl.model.ProtocolBean
import com.bralavia.ptl.model.ProtocolBean.Companion.buildProtocol

object PtlPluginFactory {
    /**
     * 注册PTL 接口
     * module 模块别名 必填
     * name 接口名称  必填
     */
    val plugins: List<ProtocolBean>
        get() {
            // The getter has no backing field, so each read builds a fresh mutable list; each
            // dispatcher created on activity attach gets its own copy.
            val list: MutableList<ProtocolBean> = ArrayList()
            // Each entry is buildProtocol(executor class, call name) followed by module(alias).
            // For example, a PtlParamIn with module "device" and method "deviceInfo" corresponds
            // to this first entry.
            list.add(buildProtocol(DeviceInfoExecute::class.java, "deviceInfo").module("device"))
            list.add(buildProtocol(NetworkStatusExecute::class.java, "networkType").module("device"))
            list.add(buildProtocol(OpenWeChartExecute::class.java, "openWeChart").module("tools"))
            list.add(buildProtocol(OpenAppStoreExecute::class.java, "openAppStore").module("tools"))
            list.add(buildProtocol(SaveImageToGalleryExecute::class.java, "saveImageToGallery").module("tools"))
            list.add(buildProtocol(InstallAppExecute::class.java, "installApp").module("tools"))
            list.add(buildProtocol(EncryptExecute::class.java, "encrypt").module("tools"))
            list.add(buildProtocol(DecryptExecute::class.java, "decrypt").module("tools"))
            list.add(buildProtocol(ScanExecute::class.java, "scan").module("tools")) //扫码
            list.add(buildProtocol(TakePhotoExecute::class.java, "takePhoto").module("tools")) //拍照
            list.add(buildProtocol(PickImageExecute::class.java, "pickImage").module("tools")) //选取图片
            list.add(buildProtocol(OpenSystemBrowserExecute::class.java, "openSystemBrowser").module("tools")) //终端默认浏览器打开
            // The call name "init" is registered twice, here under umeng and again under oss
            // below; the two entries differ only in alias and executor class, so a name is
            // distinct only within its module.
            list.add(buildProtocol(InitExecute::class.java, "init").module("umeng")) //初始化
            list.add(buildProtocol(TrackEventExecute::class.java, "trackEvent").module("umeng")) //自定义事件
            list.add(buildProtocol(LoginExecute::class.java, "login").module("umeng")) //登录授权
            list.add(buildProtocol(ShareExecute::class.java, "share").module("umeng")) //分享
            list.add(buildProtocol(PushInitExecute::class.java, "pushInit").module("umeng")) //推送初始化
            list.add(buildProtocol(PushAliaAddExecute::class.java, "pushAliaAdd").module("umeng")) //设置别名
            list.add(buildProtocol(PushAliaDeleteExecute::class.java, "pushAliaDelete").module("umeng")) //删除别名
            list.add(buildProtocol(PayExecute::class.java, "pay").module("payment")) //支付宝或微信支付
            // Module aliases are plain strings repeated on each entry, so a typo in one alias
            // places that single call in a different module.
            list.add(buildProtocol(LocationExecute::class.java, "location").module("amap")) //单次定位
            list.add(buildProtocol(CoordinateDistanceExecute::class.java, "distance").module("amap")) //距离
            list.add(buildProtocol(IsInCircleExecute::class.java, "inCircle").module("amap")) //是否在圆内
            list.add(buildProtocol(GeoFenceAddExecute::class.java, "addGeoFence").module("amap")) //添加电子围栏
            list.add(buildProtocol(GeoFenceRemoveExecute::class.java, "removeGeoFence").module("amap")) //删除电子围栏
            list.add(buildProtocol(MapExecute::class.java, "map").module("amap")) //打开地图
            list.add(buildProtocol(OpenFileExecute::class.java, "openfile").module("docreader")) //打开文件
            list.add(buildProtocol(OssInitExecute::class.java, "init").module("oss")) //oss初始化
            list.add(buildProtocol(UploadFileExecute::class.java, "uploadFile").module("oss")) //上传文件
            list.add(
                buildProtocol(
                    TemporaryUrlExecute::class.java,
                    "generateTemporaryUrl"
                ).module("oss")
            ) //生成临时文件地址
            // These are the five tts entries; PtlPlugin calls TtsUtils.onDestroy whenever the
            // activity detaches, whichever of them ran.
            list.add(buildProtocol(TtsConfigExecute::class.java, "config").module("tts")) //语音配置
            list.add(buildProtocol(TtsPlayExecute::class.java, "play").module("tts")) //播放语音
            list.add(buildProtocol(TtsPauseExecute::class.java, "pause").module("tts")) //暂停播放
            list.add(buildProtocol(TtsResumeExecute::class.java, "resume").module("tts")) //继续播放
            list.add(buildProtocol(TtsStopExecute::class.java, "stop").module("tts")) //停止播放
            // Returned as a List over the new ArrayList, with entries in the order they were
            // added; nothing here rejects a repeated module and name pair.
            return list
        }
}
