/*
 * Opens a local document for viewing by copying it into the activity's external cache directory
 * and handing the copy to the X5 file reader, whose return value is logged to Flutter. An empty
 * path or a nonexistent file fails as an argument error; a failed copy becomes a business error
 * with code -1.
 */
package com.bralavia.ptl.impl.docreader

import com.miretor.stl.util.FileUtils
import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.PtlCallFlutter
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.web.X5WebUtil
import java.io.File

class OpenFileExecute : BaseProtocolInstance<Any?>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        // Treats params as a string map and delegates to the overload below.
        this.doExecute(ptlInterface, callback, params as MutableMap<String, String>?)
    }

    fun doExecute(
        ptlInterface: PtlPluginInterface,
        callback: ICallBack,
        params: MutableMap<String, String>?
    ) {
        val path: String? = params?.get("path")

        if (StringUtils.isNullString(path)) {
            failArgError(callback)
            return
        }

        val x5WebUtil = X5WebUtil.getInstance()
        x5WebUtil.init(ptlInterface.ptlActivity!!.application, false)

        val file = File(path!!)
        if (!file.exists()) {
            failArgError(callback)
            return
        }

        // Only the file name is kept, e.g. "/sdcard/a/report.pdf" becomes
        // "<externalCacheDir>/report.pdf", so same-named files from different folders share one
        // destination.
        val dest =
            java.lang.StringBuilder().append(ptlInterface.ptlActivity?.externalCacheDir?.absolutePath)
                .append(File.separator)
                .append(file.name).toString()
        val copyFileResult: Boolean = FileUtils.copyFile(path, dest)
        if (copyFileResult) {
            val openFileReader = x5WebUtil.openFileReader(ptlInterface.ptlActivity!!, File(dest))
            PtlCallFlutter.getInstance().flutterLog(openFileReader.toString())
            success(callback)
        } else {
            bizError(callback, -1, "文件处理异常")
        }
    }
}
