package com.drarator.tzvocabulary.console

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import com.bralavia.push.PushNotifyClickActivity
import com.bralavia.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's side of the push and payment jobs, `{"host":"<action>", …}`:
 * - pushToken {"token"}: the push service registers the device and hands the token to the register callback
 * - pushArrive / pushClick {"message":{msg_id, display_type, body:{title, text, after_open, custom…}}}:
 *   a message reaches the registered message handler / its notification is clicked
 * - pushOpen {"body":"<message JSON>"}: a vendor-channel notification opens PushNotifyClickActivity
 * - notifications: the notifications posted so far, with title, text and small icon
 * - wxInstall {"version"}: WeChat is installed, with that open-SDK level
 * - wxPayResp {"errCode","errStr"}: WeChat answers the pending order through WXPayEntryActivity
 */
object PushPayHost {
    /**
     * HostActions hands these names here. None of them clash with its own actions.
     */
    val actions = setOf("pushToken", "pushArrive", "pushClick", "pushOpen", "notifications", "wxInstall", "wxPayResp")

    fun run(dart: DartSide, json: JSONObject): Any? {
        val app = dart.activity.application
        val agent = PushAgent.getInstance(app)
        return when (json.getString("host")) {
            "pushToken" -> agent.registerCallback?.onSuccess(json.getString("token")).let { "token delivered" }
            "pushArrive" -> agent.messageHandler.handleMessage(app, UMessage(json.getJSONObject("message"))).let { "delivered" }
            "pushClick" -> UMessage(json.getJSONObject("message")).also { it.clickOrDismiss = true }
                .let { agent.notificationClickHandler.handleMessage(app, it); "clicked" }
            "pushOpen" -> {
                // The SDK parses the click on its own thread, then calls onMessage.
                Robolectric.buildActivity(PushNotifyClickActivity::class.java, Intent().putExtra("body", json.getString("body"))).setup()
                // Waits up to 5 s of real time for the SDK's thread, running the main looper on
                // each turn.
                val end = System.currentTimeMillis() + 5000
                // Looks at activities started from the application, not from MainActivity.
                var started = shadowOf(app).nextStartedActivity
                while (started == null && System.currentTimeMillis() < end) {
                    Thread.sleep(20); dart.idle(); started = shadowOf(app).nextStartedActivity
                }
                started ?: "nothing started"
            }
            "notifications" -> shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map {
                val extras = it.extras
                "title=${extras.getCharSequence(Notification.EXTRA_TITLE)} text=${extras.getCharSequence(Notification.EXTRA_TEXT)} " +
                    "smallIcon=${it.smallIcon?.resId ?: 0}"
            }
            "wxInstall" -> {
                val info = ApplicationInfo().apply {
                    packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
                    metaData = Bundle().apply {
                        // Without a version, 0x28000000 is used.
                        putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", json.optInt("version", 0x28000000))
                        // WeChat names the screen that takes an order; the SDK sends none without it
                        putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry")
                    }
                }
                shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = info.packageName; applicationInfo = info })
                "WeChat installed"
            }
            "wxPayResp" -> {
                val resp = PayResp().apply { errCode = json.optInt("errCode"); errStr = json.optString("errStr", null) }
                MMessageActV2.send(app, MMessageActV2.Args().apply {
                    targetPkgName = app.packageName
                    targetClassName = WXPayEntryActivity::class.java.name
                    content = "weixin://sendresp"
                    bundle = Bundle().also { resp.toBundle(it) }
                    bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                })
                // Drains started activities until WXPayEntryActivity's; any started before it are
                // dropped.
                val started = generateSequence { shadowOf(app).nextStartedActivity }
                    .firstOrNull { it.component?.className == WXPayEntryActivity::class.java.name } ?: return "not delivered"
                // Building the entry activity is what makes it handle the response intent.
                val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, started).setup().get()
                if (entry.isFinishing) "answered, entry activity finished" else "answered"
            }
            else -> "unknown host action"
        }
    }
}
