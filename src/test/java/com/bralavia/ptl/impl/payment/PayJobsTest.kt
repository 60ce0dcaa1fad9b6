/*
 * Drives payment/pay for the ALIPAY and WEIXIN platforms. The ALIPAY path answers at once: each
 * status PayTask reports becomes a resultCode and message, and missing pay info or an unknown
 * platform answers resultCode 1. The WEIXIN path first fails while the com.tencent.mm package is
 * absent. Once that package is installed with open-SDK meta-data, the call stays unanswered until
 * a PayResp is delivered to WXPayEntryActivity, which completes the pending reply and then
 * finishes.
 */
package com.bralavia.ptl.impl.payment

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.alipay.sdk.app.PayTask
import com.bralavia.wxapi.WXEntryActivity
import com.bralavia.wxapi.WXPayEntryActivity
import com.drarator.tzvocabulary.console.DartSide
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayJobsTest {
    private val dart = DartSide.start()
    private val app get() = dart.activity.application
    /**
     * Argument errors here still come back inside result, with resultCode 1 and a message, so
     * every case goes through this helper.
     */
    private fun result(params: String) = (dart.call("payment", "pay", params) as JSONObject).getJSONObject("result")
    private fun answer(params: String) = result(params).let { it.getInt("resultCode") to it.getString("resultMessage") }

    @Test
    fun alipayStatusMapsToOutcomeAndBadArgumentsFail() {
        val pay = """{"platform":"ALIPAY","aliPayInfo":"app_id=1&biz=x"}"""
        // Before any status is set, the answer is the cancel code 99.
        assertEquals(99 to "用户取消", answer(pay))
        listOf("9000" to (0 to "执行成功"), "8000" to (8000 to "支付处理中"), "4000" to (4000 to "支付出现异常")).forEach {
            // Each status is set before its call; 9000 maps to 0, while 8000 and 4000 pass through
            // unchanged as the resultCode.
            PayTask.nextStatus = it.first
            assertEquals(it.second, answer(pay))
        }
        // The aliPayInfo string reaches PayTask unchanged.
        assertEquals("app_id=1&biz=x", PayTask.orders.last())
        assertEquals(1 to "支付信息为空", answer("""{"platform":"ALIPAY","aliPayInfo":""}"""))
        assertEquals(1 to "支付信息为空", answer("""{"platform":"WEIXIN"}"""))
        // Platform matching is case-sensitive, so lower-case alipay is unsupported, and so are
        // null params.
        assertEquals(1 to "不支持该平台支付", answer("""{"platform":"alipay","aliPayInfo":"a"}"""))
        assertEquals(1 to "不支持该平台支付", answer("null"))
    }

    @Test
    fun weixinPayIsAnsweredThroughWXPayEntryActivity() {
        val pay = """{"platform":"WEIXIN","weixinPayInfo":{"appId":"wxa","partnerId":"pa","prepayId":"pp","packageValue":"Sign=WXPay","nonceStr":"n","timeStamp":"1","sign":"s"}}"""
        // With no com.tencent.mm package installed, the call answers at once with -9999.
        assertEquals(-9999 to "未安装微信", answer(pay))
        // A plain launch of WXEntryActivity with no response must leave it open.
        assertFalse(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().isFinishing)

        val weChat = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply {
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry")
            }
        }
        // The package now carries the open-SDK meta-data keys, so from here on the pay call goes
        // out and waits instead of failing as not installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; applicationInfo = weChat })
        // errCode 0 maps to success, -2 to the cancel code 99, and any other code passes through
        // with errStr as the message.
        for ((errCode, expected) in listOf(0 to (0 to "执行成功"), -2 to (99 to "用户取消"), -1 to (-1 to "e-1"), -5 to (-5 to "e-5"))) {
            // The call is sent directly rather than through dart.call, because its reply stays
            // pending until the entry activity runs.
            val replies = mutableListOf<JSONObject>()
            val call = MethodCall("Ptl.callPlatform", JSONObject("""{"module":"payment","method":"pay","params":$pay}"""))
            dart.messenger.sendFromDart(DartSide.CHANNEL, JSONMethodCodec.INSTANCE.encodeMethodCall(call)) {
                replies.add(JSONMethodCodec.INSTANCE.decodeEnvelope(it!!) as JSONObject)
            }
            dart.idle()
            // No reply yet; the call waits for the response to reach the entry activity.
            assertTrue(replies.isEmpty())
            // WeChat answers the order as it does, through the entry activity.
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                targetClassName = WXPayEntryActivity::class.java.name
                content = "weixin://sendresp"
                bundle = Bundle().also { PayResp().apply { this.errCode = errCode; errStr = "e$errCode" }.toBundle(it) }
                bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
            })
            // Takes started activities off the queue until it finds the one aimed at
            // WXPayEntryActivity, skipping any others that send queued.
            val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == targetClass }
            // Building the entry activity from that intent is what delivers the PayResp and
            // releases the pending reply.
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, started).setup().get()
            dart.idle()
            assertEquals(expected, replies.single().getJSONObject("result").let { it.getInt("resultCode") to it.getString("resultMessage") })
            // The entry activity must finish itself after handing on the response.
            assertTrue(entry.isFinishing)
        }
    }

    /**
     * Although declared after its use, it is set when the instance is built, before any test
     * method runs.
     */
    private val targetClass = WXPayEntryActivity::class.java.name
}
