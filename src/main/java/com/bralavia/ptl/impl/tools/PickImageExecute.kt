/*
 * Lets the user pick an image from the album, copies it into the activity's external cache
 * directory and returns the copy's path, optionally sending it through a crop screen first.
 * doExecute records allowsEditing and opens the album under REQUEST_CODE, but answers nothing
 * itself. onActivityResult answers later, for both REQUEST_CODE and
 * TakePhotoHelper.REQUEST_CODE_CUT, the two codes useCode returns.
 */
package com.bralavia.ptl.impl.tools

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.miretor.stl.util.FileUtils
import com.bralavia.common.util.MapUtil
import com.bralavia.common.util.TakePhotoHelper
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.TakePhotoParam

import java.io.File

class PickImageExecute : BaseProtocolInstance<TakePhotoParam>() {

    /**
     * This is instance state because doExecute sets it but onActivityResult reads it later. It
     * starts false, and a call with null params leaves whatever value an earlier call stored.
     */
    private var allowsEditing = false
    private val REQUEST_CODE = 1920

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: TakePhotoParam?) {
        params?.let {
            allowsEditing = it.allowsEditing
        }
        TakePhotoHelper.openAlbum(ptlInterface.ptlActivity, REQUEST_CODE)
    }

    override fun useCode(): IntArray {
        return intArrayOf(REQUEST_CODE, TakePhotoHelper.REQUEST_CODE_CUT)
    }

    override fun onActivityResult(ptlInterface: PtlPluginInterface, callback: ICallBack, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(ptlInterface, callback, requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 获取图片完整路径
                val path: String = TakePhotoHelper.getPath(ptlInterface.ptlActivity, data.data)
                if (!TextUtils.isEmpty(path)) {
                    // 拷贝到专用目录
                    val file = File(path)
                    if (!file.exists()) {
                        bizError(callback, -1, "图片路径异常")
                        return
                    }
                    val cacheDir = ptlInterface.ptlActivity?.externalCacheDir ?: run {
                        bizError(callback, -1, "图片路径异常")
                        return
                    }
                    // For example, a picked file named a.jpg becomes a.jpg in externalCacheDir.
                    // The copy keeps the source name, so a later pick with the same name replaces
                    // it.
                    val destPath = cacheDir.absolutePath + File.separator + file.name
                    FileUtils.copyFile(path, destPath)
                    // Cropping defers the answer. The crop screen gets the original URI, the
                    // copied path and the sizes 800 and 800, and the callback is answered only
                    // when REQUEST_CODE_CUT comes back.
                    if (allowsEditing) {
                        // 如果需要裁切,唤起裁切界面
                        TakePhotoHelper.startCutPhoto(ptlInterface.ptlActivity, data.data, destPath, 800, 800)
                    } else {
                        // 成功
                        success(callback, MapUtil().add("imagePath", destPath))
                    }
                } else {
                    bizError(callback, -1, "图片路径异常")
                }
            } else {
                bizCancel(callback)
            }
        } else if (requestCode == TakePhotoHelper.REQUEST_CODE_CUT) {
            // 裁切完成时返回裁切后的图片
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image's path is read from TakePhotoHelper.mCurCutPhotoPath, not from
                // the returned intent.
                success(callback, MapUtil().add("imagePath", TakePhotoHelper.mCurCutPhotoPath))
            } else {
                bizCancel(callback)
            }
        }
    }

}
