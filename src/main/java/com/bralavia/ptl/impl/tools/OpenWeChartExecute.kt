/*
 * Launches the package named by wxPackage at its launcher activity wxClassName, after first
 * checking through PackageManager that the package is installed. A missing package yields business
 * error 1, and a failure to start the activity yields error 2, so callers can tell the two apart.
 * The params argument is never read.
 */
package com.bralavia.ptl.impl.tools

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance

class OpenWeChartExecute : BaseProtocolInstance<Any>() {
    /**
     * 检查是否安装微信
     */
    private fun isWeiXinInstalled(activity: Activity?): Boolean {
        // info stays null when there is no activity, no package manager, or getApplicationInfo
        // throws NameNotFoundException. Each of those cases therefore counts as not installed.
        var info: ApplicationInfo? = null
        if (activity != null) {
            val manager = activity.getPackageManager()
            if (manager != null) {
                try {
                    info = manager.getApplicationInfo(wxPackage, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
        return info != null
    }

    private val wxPackage: String = "com.tencent.mm"
    private val wxClassName: String = "com.tencent.mm.ui.LauncherUI"

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        //检查
        if (!isWeiXinInstalled(ptlInterface.ptlActivity)) {
            bizError(callback, 1, "未安装微信")
            return
        }
        try {
            // The explicit component, combined with ACTION_MAIN and CATEGORY_LAUNCHER, starts the
            // package's launcher activity. FLAG_ACTIVITY_NEW_TASK runs it in its own task.
            val intent = Intent()
            val cmp = ComponentName(wxPackage, wxClassName)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            ptlInterface.startActivity(intent)

            success(callback)
        } catch (e: java.lang.Exception) {

            bizError(callback, 2, "打开微信异常")
        }
    }
}
