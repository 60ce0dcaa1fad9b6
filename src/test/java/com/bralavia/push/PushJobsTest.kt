/*
 * Checks the push side of the umeng channel under Robolectric: pushInit registering vendor
 * channels from the keys it gets, the device token and alias calls, and incoming messages and
 * clicks reaching Dart. Calls go in through DartSide.call, and what the native side sends to Dart
 * is read back from dart.flutterCalls by method name. Some answers come from the SDK's own threads
 * or after a delay, so tests either idle the DartSide or poll with await until the expected call
 * appears. The init block resets the SDK's static state before every test instance.
 */
package com.bralavia.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.drarator.tzvocabulary.MainActivity
import com.drarator.tzvocabulary.console.DartSide
import com.umeng.message.MessageSharedPrefs
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * Kotlin runs init blocks and property initialisers in written order, so these fields are
     * cleared before dart and the SDK are set up below.
     */
    init {
        // The push SDK keeps the context it first saw in these; each test starts as a new process would
        listOf(PushAgent::class.java to "singleton", MessageSharedPrefs::class.java to "c")
            .forEach { (type, field) -> type.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
    }
    private val dart = DartSide.start()
    private val app get() = dart.activity.application
    /**
     * A getter, so each use asks PushAgent for the instance tied to the current application after
     * the reset.
     */
    private val agent get() = PushAgent.getInstance(app)

    private fun code(method: String, params: String) = (dart.call("umeng", method, params) as JSONObject).getInt("code")
    /**
     * Calls the native side made into Dart with the given method name, oldest first, as their
     * params objects.
     */
    private fun toDart(method: String) = dart.flutterCalls.filter { it.getString("method") == method }.map { it.getJSONObject("params") }
    /**
     * Polls get every 20 ms for up to 5 seconds, idling DartSide between tries so posted work can
     * run; gives null when time runs out, which callers turn into a failed assertion.
     */
    private fun <T : Any> await(get: () -> T?): T? {
        val end = System.currentTimeMillis() + 5000
        var value = get()
        while (value == null && System.currentTimeMillis() < end) { Thread.sleep(20); dart.idle(); value = get() }
        return value
    }
    /**
     * Builds a notification UMessage with after_open go_custom; body adds fields to the body
     * object, such as title and text, or custom.
     */
    private fun message(body: String) =
        UMessage(JSONObject("""{"msg_id":"u1","display_type":"notification","body":{"after_open":"go_custom",$body}}"""))

    @Test
    fun pushInitRegistersVendorsWithKeysAndTokenAndAliasReachDart() {
        // The registrars keep static lists of registrations, cleared so this test only sees its
        // own.
        listOf(MiPushRegistar.registered, MeizuRegister.registered, OppoRegister.registered, HuaWeiRegister.registered).forEach { it.clear() }
        // Xiaomi and OPPO register with the package name and their two keys; Meizu, given only
        // mzAppId, registers nothing, and Huawei registers only once the manifest meta-data holds
        // an appid.
        assertEquals(0, code("pushInit", """{"miAppId":"mi","miAppKey":"mk","mzAppId":"mz","oppoAppKey":"ok","oppoAppSecret":"os"}"""))
        assertEquals(listOf(Triple(app.packageName, "mi", "mk")), MiPushRegistar.registered)
        assertEquals(listOf(Triple(app.packageName, "ok", "os")), OppoRegister.registered)
        assertTrue(MeizuRegister.registered.isEmpty() && HuaWeiRegister.registered.isEmpty())
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("com.huawei.hms.client.appid", "appid=1") }
        assertEquals(0, code("pushInit", "{}"))
        assertEquals(listOf(app.packageName), HuaWeiRegister.registered)

        // The register callback is fired by hand; the token reaches Dart as savePushToken once
        // posted work runs.
        agent.registerCallback.onSuccess("token-1")
        dart.idle()
        assertEquals("token-1", toDart("savePushToken").single().getString("token"))

        // Both alias calls need alias and type; either one alone gets code 1.
        listOf("pushAliaAdd", "pushAliaDelete").forEach {
            assertEquals(1, code(it, """{"alias":"u1"}"""))
            assertEquals(1, code(it, """{"type":"uid"}"""))
            assertEquals(0, code(it, """{"alias":"u1","type":"uid"}"""))
        }
        // No server here, so the SDK answers the alias add as failed; the result is logged to Dart.
        assertTrue(await { toDart("log").firstOrNull { it.getString("logMessage").startsWith("UPush result=false type=uid") } } != null)
    }

    @Test
    fun messagesAndClicksReachDart() {
        assertEquals(0, code("pushInit", "{}"))
        // A message with title and text goes to Dart as pushReceive and one with only custom as
        // pushClick, each carrying the message as a JSON string.
        agent.messageHandler.handleMessage(app, message(""""title":"T","text":"hello""""))
        agent.messageHandler.handleMessage(app, message(""""custom":"silent""""))
        dart.idle()
        assertEquals("hello", JSONObject(toDart("pushReceive").single().getString("message")).getString("text"))
        assertEquals("silent", JSONObject(toDart("pushClick").single().getString("message")).getString("custom"))
        // shown with the app's icon, three at once as PushInitUtil allows (the data-only one too: the SDK can't tell the app is in front here)
        agent.messageHandler.handleMessage(app, message(""""title":"T2","text":"again""""))
        // Every notification shown so far; the data-only message also made one, with an empty
        // title.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(setOf("T", "T2", ""), shown.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }.toSet())
        assertTrue(shown.all { it.smallIcon.resId == app.applicationInfo.icon && it.smallIcon.resId != 0 })

        // A click through the SDK's click handler reaches Dart as another pushClick with the
        // message's custom field.
        agent.notificationClickHandler.handleMessage(app, message(""""custom":"clicked"""").apply { clickOrDismiss = true })
        dart.idle()
        assertEquals("clicked", JSONObject(toDart("pushClick").last().getString("message")).getString("custom"))

        // A vendor-channel click opens the activity; the SDK calls its onMessage from its own thread.
        val body = """{"msg_id":"u2","display_type":"notification","body":{"custom":"offline"}}"""
        val click = Robolectric.buildActivity(PushNotifyClickActivity::class.java, Intent().putExtra("body", body)).setup().get()
        assertEquals(MainActivity::class.java.name, await { shadowOf(app).nextStartedActivity }!!.component!!.className)
        // The click is sent after a delay: still only two pushClick calls at 2.9 seconds, then a
        // third by 3.1 seconds carrying the body string unchanged.
        dart.idle(2900)
        assertEquals(2, toDart("pushClick").size)
        dart.idle(200)
        assertEquals(listOf(body), toDart("pushClick").drop(2).map { it.getString("message") })
        assertTrue(click.isFinishing)
    }
}
