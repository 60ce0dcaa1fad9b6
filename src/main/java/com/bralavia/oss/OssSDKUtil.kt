/*
 * Builds an Aliyun OSS client from temporary STS credentials on a background task. It uploads
 * files with a server-callback configuration and signs time-limited object URLs. init must report
 * true through its callback before uploadFile or generateTemporaryUrl runs, because both read the
 * lateinit client that init assigns. Upload results are posted to the main thread through
 * ThreadUtil.postMain, while the uploading call itself blocks until the transfer ends.
 */
package com.bralavia.oss

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.miretor.stl.util.thread.ThreadUtil
import com.bralavia.common.util.task.SimpleTaskCallback
import com.bralavia.common.util.task.TaskUtil

object OssSDKUtil {
    /**
     * This is assigned only inside init's background task. Reading it earlier throws
     * UninitializedPropertyAccessException, and a second init replaces it.
     */
    lateinit var oss: OSS

    fun init(context: Context, endpoint: String, accessKeyId: String, accessKeySecret: String, securityToken:String, callback: UploadCallBack){
        // Client construction runs on a background task. The callback fires from onResult, or
        // with false from onException, with an empty body.
        TaskUtil.submitTask("initOss",object : SimpleTaskCallback<Boolean>() {
            override fun onBackground(): Boolean {

                // STS credentials include the security token, so the client holds only temporary
                // keys for as long as they stay valid.
                val credentialProvider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                //初始化Client
                val conf = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
                conf.socketTimeout = 15 * 1000 // socket超时，15秒
                // At most five requests run at once, and each failed request is retried up to
                // twice, giving three attempts in all.
                conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
                conf.maxErrorRetry = 2 // 失败后最大重试次数，2次
                oss = OSSClient(context, endpoint, credentialProvider, conf)
                return true
            }

            override fun onResult(result: Boolean) {
                // The init result carries no body, so the string is always empty here.
                callback.onResult(result, "")
            }

            // A client that cannot be built (e.g. a malformed endpoint) fails the init.
            override fun onException(t: Throwable) {
                callback.onResult(false, "")
            }
        })
    }

    fun uploadFile(bucketName: String = "", remotePath: String, filePath: String, bizType: String, clientId: String, callbackUrl: String, callbackBodyType: String, callbackBody: String, progressCallback: OSSProgressCallback<PutObjectRequest>, callback: UploadCallBack){
        val put = PutObjectRequest(bucketName, remotePath, filePath)
        // These parameters ask OSS to call callbackUrl after storing the object. The response is
        // returned as serverCallbackReturnBody on success.
        put.callbackParam = mapOf("callbackUrl" to callbackUrl, "callbackBodyType" to callbackBodyType, "callbackBody" to callbackBody)
        // The custom variables use the "x:" prefix that OSS callback bodies can reference. The
        // device value is always "Android".
        put.callbackVars = mapOf("x:biztype" to bizType, "x:device" to "Android", "x:clientid" to clientId)
        put.progressCallback = progressCallback
        // The completion callback runs on an SDK thread, and both branches therefore hop to the
        // main thread before calling callback.
        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(
                putObjectRequest: PutObjectRequest?,
                putObjectResult: PutObjectResult
            ) {
                ThreadUtil.postMain {
                    callback.onResult(true, putObjectResult.serverCallbackReturnBody)
                }
            }
            override fun onFailure(
                putObjectRequest: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // 请求异常
                clientException?.printStackTrace()
                // A client exception (no network, a missing file) fails the upload as a service
                // exception does.
                if (clientException != null || serviceException != null) {
                    ThreadUtil.postMain {
                        callback.onResult(false, "")
                    }
                }
            }
        })
        // 阻塞当前线程直到上传结束
        task.waitUntilFinished()
    }

    /**
     * 获取该对象的访问地址
     *
     * @param objectKey 文件名，如abc.mp4
     * @param seconds   时间，如3600 秒
     * @return 带临时参数的url
     */
    fun generateTemporaryUrl(bucketName: String, objectKey: String, seconds: Long): String {
        // The URL expires after the given number of seconds. For example, 3600 gives one hour. A
        // ClientException yields "" instead of throwing.
        return try {
            oss.presignConstrainedObjectURL(bucketName, objectKey, seconds)
        } catch (e: ClientException) {
            ""
        }
    }
}
