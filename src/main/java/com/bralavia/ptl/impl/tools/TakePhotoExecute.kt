/*
 * Handles a take-photo call. It asks for camera permission and then starts the camera. When the
 * result comes back, it copies the photo into the activity's external cache directory. It then
 * either reports that copy's path or starts an 800 by 800 crop. The allowsEditing flag is set in
 * doExecute and read later in onActivityResult, so doExecute must run before its result arrives.
 * The photo and crop paths come from static fields on TakePhotoHelper.
 */
package com.bralavia.ptl.impl.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.miretor.stl.util.FileUtils
import com.bralavia.common.permissions.PermissionsUtil
import com.bralavia.common.util.MapUtil
import com.bralavia.common.util.TakePhotoHelper
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.TakePhotoParam
import java.io.File

/**
 * 拍照
 *
 */
class TakePhotoExecute : BaseProtocolInstance<TakePhotoParam>() {


	//拍照请求码
	val REQUEST_CODE = 1919

	/**
	 * Holds state between calls. A null params leaves the value from the previous call in place.
	 */
	private var allowsEditing = false

	override fun doExecute(
		ptlInterface: PtlPluginInterface,
		callback: ICallBack,
		params: TakePhotoParam?
	) {
		params?.let {
			allowsEditing = it.allowsEditing
		}
		//获取相机权限
		PermissionsUtil.getInstance()
			.requestCameraPermission(
				ptlInterface.ptlActivity!!,
				object : PermissionsUtil.OnPermissionCallBack {
					override fun onSuccess(permissions: List<String>) {
						// The camera result comes back through onActivityResult under
						// REQUEST_CODE, which useCode lists.
						TakePhotoHelper.startTakePhotoActivity(ptlInterface.ptlActivity, REQUEST_CODE)
					}

					override fun onFail(permissions: List<String>) {
						// Failure is reported through bizError, and no camera is started.
						bizError(callback, 1, "缺少相机权限")
					}
				})
	}

	/**
	 * These must match the when branches in onActivityResult, REQUEST_CODE and REQUEST_CODE_CUT, so those
	 * results are routed to this instance.
	 */
	override fun useCode(): IntArray {
		return intArrayOf(REQUEST_CODE, TakePhotoHelper.REQUEST_CODE_CUT)
	}

	override fun onActivityResult(
		ptlInterface: PtlPluginInterface,
		callback: ICallBack,
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(ptlInterface, callback, requestCode, resultCode, data)

		when (requestCode) {
			REQUEST_CODE -> {
				// The photo path comes from a static field on TakePhotoHelper. A non-OK result is
				// a cancel, and an empty path an error.
				if (Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(TakePhotoHelper.mCurTakePhotoPath)) {
					val imageFile = File(TakePhotoHelper.mCurTakePhotoPath)
					if (!imageFile.exists()) {
						// The path was set but no file exists there.
						bizError(callback, -1, "图片路径异常")
						return
					}
					//拷贝一份到外部缓存目录
					val cacheDir = ptlInterface.ptlActivity?.externalCacheDir ?: run {
						bizError(callback, -1, "图片路径异常")
						return
					}
					// The copy keeps the original file name. For example, cache dir /c and photo
					// p.jpg give /c/p.jpg.
					val sdCardWritePath = "${cacheDir.absolutePath}${File.separator}${imageFile.name}"
					FileUtils.copyFile(TakePhotoHelper.mCurTakePhotoPath, sdCardWritePath)
					if (allowsEditing) {
						// The crop gets the original photo's URI together with the cache copy path
						// and 800, 800. Its outcome arrives under REQUEST_CODE_CUT.
						TakePhotoHelper.startCutPhoto(
							ptlInterface.ptlActivity,
							Uri.fromFile(File(TakePhotoHelper.mCurTakePhotoPath)),
							sdCardWritePath,
							800, 800)
					} else {
						success(callback, MapUtil().add("imagePath", sdCardWritePath))
					}


				} else if (Activity.RESULT_OK == resultCode) {
					// An OK result with an empty photo path counts as an error, not a cancel.
					bizError(callback, -1, "图片路径异常")
				} else {
					bizCancel(callback)
				}
			}

			// REQUEST_CODE_CUT is the crop screen: OK reports the cropped image, else a cancel.
			TakePhotoHelper.REQUEST_CODE_CUT -> {
				if (Activity.RESULT_OK == resultCode) {
					// Reports mCurCutPhotoPath, not the cache copy path.
					success(callback, MapUtil().add("imagePath", TakePhotoHelper.mCurCutPhotoPath))
				} else {
					bizCancel(callback)
				}
			}
		}

	}
}
