/*
 * Builds responses with two levels of status. The outer code and message say whether the call
 * itself could be dispatched, and the result map carries a business-level resultCode and
 * resultMessage. The call-level factories leave result null. Every business factory starts from a
 * call-success response and then fills result, so a business error or cancel still reports outer
 * code 0. The JSONField annotations fix the key names that fastjson uses when it serializes the
 * object.
 */
package com.bralavia.ptl.model

import com.alibaba.fastjson.annotation.JSONField

class PtlResponse(@JSONField(name = "code")
        var code: Int, @JSONField(name = "message")
        var message: String?, @JSONField(name = "result")
        var result: Map<String, Any>?) {

    companion object {

        /**
         * These are call-level codes, which only ever go into the outer code field.
         */
        const val PTL_CALL_CODE_SUCCESS = 0
        const val PTL_CALL_CODE_PARAMS_NOT_VALID = 1
        const val PTL_CALL_CODE_MODULE_NOT_EXISTS = 2
        const val PTL_CALL_CODE_METHOD_NOT_EXISTS = 3
        const val PTL_CALL_CODE_UNKNOWN_ERROR = 9999

        const val PTL_CALL_INFO_SUCCESS = "调用成功"
        const val PTL_CALL_INFO_PARAMS_NOT_VALID = "参数非法"
        const val PTL_CALL_INFO_MODULE_NOT_EXISTS = "模块未找到"
        const val PTL_CALL_INFO_METHOD_NOT_EXISTS = "方法未找到"
        const val PTL_CALL_INFO_UNKNOWN_ERROR = "未知错误"

        /**
         * These are business-level codes, stored inside result under resultCode rather than in the
         * outer code.
         */
        const val PTL_BIZ_CODE_SUCCESS = 0
        const val PTL_BIZ_INFO_SUCCESS = "执行成功"

        const val PTL_BIZ_CODE_CANCEL = 99
        const val PTL_BIZ_INFO_CANCEL = "用户取消"

        fun responseWithCallSuccess(): PtlResponse {
            return PtlResponse(PTL_CALL_CODE_SUCCESS, PTL_CALL_INFO_SUCCESS, null)
        }

        fun responseWithInvalidParams(): PtlResponse {
            return PtlResponse(PTL_CALL_CODE_PARAMS_NOT_VALID,
                    PTL_CALL_INFO_PARAMS_NOT_VALID,
                    null)
        }

        fun responseWithInvalidModule(): PtlResponse {
            return PtlResponse(PTL_CALL_CODE_MODULE_NOT_EXISTS,
                    PTL_CALL_INFO_MODULE_NOT_EXISTS,
                    null)
        }

        fun responseWithInvalidMethod(): PtlResponse {
            return PtlResponse(PTL_CALL_CODE_METHOD_NOT_EXISTS,
                    PTL_CALL_INFO_METHOD_NOT_EXISTS,
                    null)
        }

        fun responseWithUnknownError(): PtlResponse {
            return PtlResponse(PTL_CALL_CODE_UNKNOWN_ERROR,
                    PTL_CALL_INFO_UNKNOWN_ERROR,
                    null)
        }

        /**
         * Builds a new map, puts the two status keys in first and merges data in after them. A
         * data entry named resultCode or resultMessage therefore overwrites the success values.
         * Null or empty data leaves only the two status keys.
         */
        fun responseWithBizSuccess(data: Map<String, Any>? = emptyMap()): PtlResponse {
            val resp = responseWithCallSuccess()
            val result: MutableMap<String, Any> = HashMap()
            result["resultCode"] = PTL_BIZ_CODE_SUCCESS
            result["resultMessage"] = PTL_BIZ_INFO_SUCCESS
            if (data != null && data.isNotEmpty()) {
                result.putAll(data)
            }
            resp.result = result
            return resp
        }

        /**
         * Uses a read-only map with business code 99, unlike the other business factories, which
         * build a HashMap.
         */
        fun responseWithBizCancel(): PtlResponse {
            val resp = responseWithCallSuccess()
            resp.result = mapOf("resultCode" to PTL_BIZ_CODE_CANCEL,
                    "resultMessage" to PTL_BIZ_INFO_CANCEL)
            return resp
        }

        /**
         * Merges the same way as responseWithBizSuccess, adding additional entries last. For
         * example, errorCode 5 with additional containing resultCode 7 yields resultCode 7.
         */
        fun responseWithBizError(errorCode: Int, errorMessage: String,
                additional: Map<String, Any> = emptyMap()): PtlResponse {
            val resp = responseWithCallSuccess()
            val result: MutableMap<String, Any> = HashMap()
            result["resultCode"] = errorCode
            result["resultMessage"] = errorMessage
            if (additional.isNotEmpty()) {
                result.putAll(additional)
            }
            resp.result = result
            return resp
        }
    }
}
