/*
 * Copies an image file into a "bralavia" folder under the public Pictures directory by decoding it
 * to a bitmap and re-encoding it as JPEG, then broadcasts a media scan for the new file. doExecute
 * checks the path and decodes the bitmap. saveImageToGallery writes the file and returns whether
 * compression succeeded, and that flag alone decides between success and business error 1.
 */
package com.bralavia.ptl.impl.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment

import com.miretor.stl.util.StringUtils
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.SaveImageParam

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SaveImageToGalleryExecute : BaseProtocolInstance<SaveImageParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: SaveImageParam?) {
        if (params == null || StringUtils.isNullString(params.imagePath)) {
            failArgError(callback)
            return
        }
        val path = params.imagePath!!
        val file = File(path)
        if (!file.exists()) {
            bizError(callback, 1, "图片文件不存在")
            return
        }

        // decodeFile returns null for a file it cannot decode as an image. That case ends with the
        // same "save failed" error as a failed write.
        val bitmap = BitmapFactory.decodeFile(params.imagePath) ?: run {
            bizError(callback, 1, "保存失败")
            return
        }
        val saved: Boolean = saveImageToGallery(ptlInterface.ptlActivity, bitmap, file.name)

        if (saved) {
            success(callback)
        } else {
            bizError(callback, 1, "保存失败")
        }
    }

    /**
     * 保存图片到相册
     */
    private fun saveImageToGallery(
            activity: Activity?,
            bitmap: Bitmap,
            fileName: String
    ): Boolean {
        // 首先保存图片
        val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + "bralavia"
        val appDir = File(rootDir)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // The target keeps the source file name, so an existing file of that name is overwritten.
        // The bytes are always JPEG at quality 90, even when the name ends in another extension.
        val file = File(appDir, fileName)
        try {
            // use closes the stream even if compress throws. The Boolean from compress, taken
            // after the flush, becomes the method's result.
            val compressed = FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos).also { fos.flush() }
            }
            val uri = Uri.fromFile(file)
            // 通知图库更新
            activity?.sendBroadcast(
                    Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri
                    )
            )
            return compressed
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after an IOException, such as failing to open the output file, so the
        // caller reports error 1.
        return false
    }
}
