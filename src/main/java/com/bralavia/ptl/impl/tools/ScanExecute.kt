/*
 * Requests camera permission, then opens ScanActivity for a result under REQUEST_CODE, and turns
 * its answer into the scanned text plus a numeric format code. Without the permission the callback
 * gets business error 1. With it, nothing is answered until onActivityResult reads the SCAN_RESULT
 * and SCAN_RESULT_FORMAT extras. A cancelled scan is reported as a cancel, while any other non-OK
 * result, or empty text, is reported as business error 1.
 */
package com.bralavia.ptl.impl.tools

import android.app.Activity
import android.content.Intent

import com.miretor.stl.util.StringUtils
import com.google.zxing.BarcodeFormat
import com.bralavia.ScanActivity
import com.bralavia.common.permissions.PermissionsUtil
import com.bralavia.common.util.MapUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.model.PtlResponse

class ScanExecute : BaseProtocolInstance<Any>() {
    val REQUEST_CODE = 1818

    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: Any?) {
        // ptlActivity is force-unwrapped, so this tool must run while ptlInterface holds an
        // activity.
        PermissionsUtil.getInstance().requestCameraPermission(ptlInterface.ptlActivity!!, object : PermissionsUtil.OnPermissionCallBack {
            override fun onSuccess(permissions: List<String>) {
                val intent = Intent(ptlInterface.ptlActivity, ScanActivity::class.java)
                ptlInterface.startActivityForResult(intent, REQUEST_CODE)

            }

            override fun onFail(permissions: List<String>) {
                bizError(callback, 1, "缺少相机权限")
            }
        })
    }

    override fun useCode(): IntArray {
        return intArrayOf(REQUEST_CODE)
    }

    override fun onActivityResult(ptlInterface: PtlPluginInterface, callback: ICallBack, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(ptlInterface, callback, requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val resultStr = data.getStringExtra("SCAN_RESULT")
                val resultFormat = data.getSerializableExtra("SCAN_RESULT_FORMAT") as BarcodeFormat

                if (StringUtils.isNullString(resultStr)) {
                    // 识别出错
                    bizError(callback, 1, "二维码识别出错")
                } else {
                    // Stays -1 for any format not tested below, for example EAN_8 or DATA_MATRIX.
                    var code_format: Int = -1
                    //0：表示为二维码
                    //1 ：表示条形码
                    if (resultFormat == BarcodeFormat.QR_CODE) {
                        code_format = 0
                    } else if (resultFormat == BarcodeFormat.CODE_128 || resultFormat == BarcodeFormat.EAN_13 || resultFormat == BarcodeFormat.UPC_E) {
                        code_format = 1
                    }
                    // The success code is also placed inside the data map as resultCode, next to
                    // code_value and code_format.
                    success(callback, MapUtil()
                            .add("resultCode", PtlResponse.PTL_BIZ_CODE_SUCCESS)
                            .add("code_value", resultStr)
                            .add("code_format", code_format))
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 取消

                bizCancel(callback)
            } else {
                // 失败
                bizError(callback, 1, "二维码识别出错")
            }

        }
    }
}
