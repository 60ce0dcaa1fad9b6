/*
 * Hands an archive at a caller-given path to whatever handles the package-archive MIME type, and
 * reports success once the view intent is started, not once installation finishes. The path is
 * checked for null and for an existing file. It then becomes a FileProvider content URI on API 24
 * and above, or a plain file URI below that. Any exception while building or starting the intent
 * becomes business error 1.
 */
package com.bralavia.ptl.impl.tools

import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.PathParam

import java.io.File

class InstallAppExecute : BaseProtocolInstance<PathParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: PathParam?) {
        if (params == null || StringUtils.isNullString(params.path)) {
            failArgError(callback)
            return
        }

        val path = params.path!!
        val file = File(path)
        if (!file.exists()) {
            bizError(callback, 1, "安装包未找到")
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val fileUri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                val authority = ptlInterface.ptlActivity!!.packageName + ".fileprovider"
                // Assigning flags replaces any earlier ones, so the read grant has to be set here,
                // before addFlags below appends FLAG_ACTIVITY_NEW_TASK. The receiving app needs
                // this grant to open the content URI, and the file-URI branch never sets it.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                FileProvider.getUriForFile(ptlInterface.ptlActivity!!, authority, file)
            } else {
                Uri.fromFile(file)
            }
            if (fileUri == null) {
                bizError(callback, 1, "安装包异常,请重新下载...")
                return
            }
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ptlInterface.startActivity(intent)

            success(callback)
        } catch (e: java.lang.Exception) {
            bizError(callback, 1, "安装失败,请重新下载...")
        }
    }
}
