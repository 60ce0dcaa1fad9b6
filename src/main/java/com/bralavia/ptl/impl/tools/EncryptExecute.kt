/*
 * Encrypts a caller-supplied value with AESUtil, using the caller's own key and IV, and returns
 * the output to the callback under the key "value". Missing input ends in an argument error
 * instead.
 */
package com.bralavia.ptl.impl.tools

import com.miretor.stl.util.StringUtils
import com.miretor.stl.util.encrypt.AESUtil
import com.bralavia.common.util.MapUtil
import com.bralavia.ptl.dispatch.PtlPluginInterface
import com.bralavia.ptl.dispatch.callback.ICallBack
import com.bralavia.ptl.dispatch.protocol.BaseProtocolInstance
import com.bralavia.ptl.impl.tools.model.EncryptParam

class EncryptExecute : BaseProtocolInstance<EncryptParam>() {
    override fun doExecute(ptlInterface: PtlPluginInterface, callback: ICallBack, params: EncryptParam?) {
        // The same guard as decryption: a null params, or any field StringUtils.isNullString
        // rejects, stops with an argument error before AESUtil.encrypt runs.
        if (params == null ||
                StringUtils.isNullString(params.value) ||
                StringUtils.isNullString(params.key) ||
                StringUtils.isNullString(params.iv)) {
            failArgError(callback)
            return
        }

        val encryptResult = AESUtil.encrypt(params.key, params.iv, params.value)
        val data = MapUtil().add("value", encryptResult)

        success(callback, data)
    }
}
