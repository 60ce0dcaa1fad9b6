/*
 * Sets up the X5 browser kernel through QbSdk and opens local files in its file reader, reporting
 * kernel progress to Flutter as log lines. init first turns on the private classloader setting,
 * then registers the download and install listener, and only then starts the environment with a
 * callback that reports whether the X5 core loaded. openFileReader builds the reader's parameter
 * map and returns either the SDK's result or one of two local codes. getInstance lazily creates
 * one shared instance.
 */
package com.bralavia.web

import android.app.Application
import android.content.Context
import android.util.Log
import com.bralavia.ptl.PtlCallFlutter
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class X5WebUtil {
    fun init(application: Application, isDebug: Boolean) {
        val map = HashMap<String, Any>()
        map["use_private_classloader"] = true
        QbSdk.initTbsSettings(map)

        //x5内核初始化接口
        val preInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5Core: Boolean) {
                PtlCallFlutter.getInstance().flutterLog( "加载x5结果:$isX5Core")
            }

            override fun onCoreInitFinished() {
                PtlCallFlutter.getInstance().flutterLog( "加载x5完成")
            }
        }

        /**
         * 设置tbs监听器-内核下载、安装回调监听
         */
        QbSdk.setTbsListener(object : TbsListener {
            /**
             * 下载 X5 内核时的回调
             */
            override fun onDownloadFinish(i: Int) {
                PtlCallFlutter.getInstance().flutterLog( "下载x5: onDownloadFinish")
            }

            /**
             * 安装 X5 内核时的回调
             */
            override fun onInstallFinish(i: Int) {
                PtlCallFlutter.getInstance().flutterLog( "下载x5: onInstallFinish")
            }

            override fun onDownloadProgress(progress: Int) {
                PtlCallFlutter.getInstance().flutterLog( "下载x5: onDownloadProgress:$progress")
            }
        })

        // Runs last, so the settings map and the listener are already registered when the kernel
        // starts loading.
        QbSdk.initX5Environment(application, preInitCallback)
    }

    fun openFileReader(context: Context, file: File): Int {
        val params = HashMap<String, String>()
        params["local"] = "true"
        params["entryId"] = "2"
        params["allowAutoDestory"] = "true"

        // Stays -999 only when building the menu JSON throws; -1000 means the file is missing, and
        // any other value comes from QbSdk.openFileReader.
        var result = -999
        try {
            val reqJson = JSONObject()
            reqJson.put("pkgName", context.applicationContext.packageName)

            params["menuData"] = reqJson.toString()
            // A missing file skips the SDK call entirely, and the lambda only logs the value the
            // reader sends back.
            result = if (!file.exists()) {
                -1000
            } else QbSdk.openFileReader(context, file.absolutePath, params) { s -> Log.d("test", "onReceiveValue,val =$s") }
        } catch (e: JSONException) {
            // 参数打包失败时返回 -999
        }
        return result
    }
    companion object {
        private var webUtil : X5WebUtil? = null

        @JvmStatic
        fun getInstance(): X5WebUtil {
                // The first call creates the instance, and every later call returns that same
                // object.
                if(webUtil == null) {
                    webUtil = X5WebUtil()
                }
                return webUtil!!
            }
    }
}
