package com.drarator.tzvocabulary.console

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.telephony.TelephonyManager
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bralavia.ScanActivity
import com.bralavia.ossserver.OssServer
import com.bralavia.x5_webview.JavascriptChannel
import com.ehang.stl.permissions.PermissionActivity
import com.tencent.smtt.sdk.WebView
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/**
 * The host's side of a job, as the console plays it: `{"host":"<action>", …}`.
 */
object HostActions {
    /**
     * Set by "open" and replaced on each open. View lookups fall back to it when no dialog is
     * showing.
     */
    private var top: Activity? = null

    /** A view by id name (the plug-in's, else Android's, e.g. a dialog's button1): in the dialog shown last, else in the
     *  activity opened with {"host":"open"}. */
    private fun view(name: String): View? {
        // Looks in the plug-in's ids first, then Android's. A name in neither throws
        // NoSuchFieldException, which the console prints.
        val id = runCatching { com.bralavia.ptl.R.id::class.java.getField(name) }.getOrElse { android.R.id::class.java.getField(name) }.getInt(null)
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: top?.findViewById(id)
    }

    /** An NV21 camera frame of [size] showing [image] scaled to fit, centred on white. */
    private fun frame(image: BufferedImage, size: Camera.Size): ByteArray {
        // NV21 holds width*height luma bytes, then width*height/2 chroma bytes; 640x480 gives
        // 460800. -1 is 0xFF, so the background is white.
        val frame = ByteArray(size.width * size.height * 3 / 2) { -1 }
        // The smaller ratio keeps the whole image inside the frame. For example, 1000x500 into
        // 640x480 gives 0.64, so the image is drawn 640x320 starting at row 80.
        val scale = minOf(size.width.toDouble() / image.width, size.height.toDouble() / image.height)
        val w = (image.width * scale).toInt()
        val h = (image.height * scale).toInt()
        for (y in 0 until h) for (x in 0 until w) {
            val argb = image.getRGB((x / scale).toInt(), (y / scale).toInt())
            // Per-thousand weights 299, 587 and 114 for red, green and blue.
            val luma = (299 * (argb shr 16 and 255) + 587 * (argb shr 8 and 255) + 114 * (argb and 255)) / 1000
            // Alpha blends toward white: luma 0 at alpha 128 gives 255 - 255*128/255 = 127.
            frame[((size.height - h) / 2 + y) * size.width + (size.width - w) / 2 + x] = (255 - (255 - luma) * (argb ushr 24) / 255).toByte()
        }
        return frame
    }

    /** The Android WebView inside the X5 platform view with that id. */
    private fun webView(dart: DartSide, id: Int) =
        (dart.activity.flutterEngine.platformViewsController.getPlatformViewById(id)?.view as? WebView)?.view as? android.webkit.WebView

    fun run(dart: DartSide, json: JSONObject): Any? {
        val app = dart.activity.application
        when (json.getString("host")) {
            // {"host":"idle","millis":1000}: lets time pass on the main looper.
            "idle" -> dart.idle(json.optLong("millis"))
            // {"host":"started"}: the activity the app started last.
            "started" -> return shadowOf(dart.activity).nextStartedActivity
            // {"host":"activityResult","resultCode":-1,"extras":{…}}: answers the activity last started for result.
            "activityResult" -> {
                val started = shadowOf(dart.activity).nextStartedActivityForResult ?: return "none started for result"
                val data = Intent()
                // Every extra is put as a string, whatever its JSON type.
                json.optJSONObject("extras")?.let { extras -> extras.keys().forEach { data.putExtra(it, extras.getString(it)) } }
                // Without resultCode, RESULT_OK (-1) is used.
                shadowOf(dart.activity).receiveResult(started.intent, json.optInt("resultCode", Activity.RESULT_OK), data)
                return "result for request ${started.requestCode}"
            }
            // {"host":"ossServer","keys":{"keyId":"secret"}}: starts the OSS stand-in on loopback.
            "ossServer" -> {
                val keys = json.optJSONObject("keys") ?: JSONObject()
                // Each call starts another server. The keys map each key id to its secret.
                val server = OssServer(keys.keys().asSequence().associateWith { keys.getString(it) }).start()
                return "endpoint ${server.endpoint} callbackUrl ${server.callbackUrl}"
            }
            // {"host":"ttsReady"}: the system speech engine reports that it is ready.
            "ttsReady" -> {
                val tts = ShadowTextToSpeech.getLastTextToSpeechInstance() ?: return "no TextToSpeech yet"
                // The init listener runs directly on the console's thread.
                shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            }
            // {"host":"grant","permissions":["android.permission.ACCESS_FINE_LOCATION"]}: the user allows them.
            "grant" -> {
                val permissions = json.getJSONArray("permissions")
                shadowOf(dart.activity.application).grantPermissions(*Array(permissions.length()) { permissions.getString(it) })
            }
            // {"host":"location","latitude":31.2304,"longitude":121.4737,"extras":{"adCode":"310101","city":"上海市"}}:
            // the device gets a fix (it becomes the provider's last known one and goes to every listener).
            "location" -> shadowOf(dart.activity.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(json.optString("provider", LocationManager.GPS_PROVIDER)).apply {
                    latitude = json.getDouble("latitude")
                    longitude = json.getDouble("longitude")
                    time = System.currentTimeMillis()
                    // Both clocks are set from now, so the fix has a current age by either one.
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    extras = Bundle().apply { json.optJSONObject("extras")?.let { e -> e.keys().forEach { putString(it, e.getString(it)) } } }
                })
            // {"host":"install","package":"com.autonavi.minimap"}: that app is on the device.
            "install" -> shadowOf(dart.activity.packageManager).installPackage(PackageInfo().apply { packageName = json.getString("package") })
            // {"host":"open"}: starts the activity the app started last (e.g. MapActivity) and keeps it on top.
            "open" -> {
                val intent = shadowOf(dart.activity).nextStartedActivity ?: return "none started"
                // The class is loaded by name from the intent. An intent without a component
                // throws here.
                top = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
                return top!!.javaClass.name
            }
            // {"host":"click","id":"go_map"}: taps that view; answers what it started and the last toast.
            "click" -> {
                // Only a missing view returns early, because performClick's Boolean is never null.
                view(json.getString("id"))?.performClick() ?: return "no such view"
                dart.idle()
                // Reading the started activity also takes it off the queue.
                return "started: ${top?.let { shadowOf(it).nextStartedActivity }}; toast: ${ShadowToast.getTextOfLatestToast()}"
            }
            // {"host":"text","id":"tv_address"}: the text that view shows.
            "text" -> return (view(json.getString("id")) as? TextView)?.text
            in PushPayHost.actions -> return PushPayHost.run(dart, json)
            // {"host":"network","type":"mobile","subtype":"LTE"} (type wifi, mobile, ethernet or none; subtype a
            // TelephonyManager NETWORK_TYPE_ name): the active network Android reports.
            "network" -> shadowOf(dart.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
                if (json.getString("type") == "none") null else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager::class.java.getField("TYPE_" + json.getString("type").uppercase()).getInt(null),
                    if (json.has("subtype")) TelephonyManager::class.java.getField("NETWORK_TYPE_" + json.getString("subtype")).getInt(null) else TelephonyManager.NETWORK_TYPE_UNKNOWN,
                    true, NetworkInfo.State.CONNECTED))
            // {"host":"permissionAnswer","allow":false}: the user answers the system permission dialog the app opened.
            // As on Android, after a first denial the app may explain and ask again; a second denial is for good.
            "permissionAnswer" -> {
                // Peeks first, so an intent that is not a permission request stays queued for
                // other actions. It is taken off only on the next line.
                val intent = shadowOf(dart.activity).peekNextStartedActivity()
                    ?.takeIf { it.component?.className == PermissionActivity::class.java.name } ?: return "no permission asked"
                shadowOf(dart.activity).nextStartedActivity
                val asking = Robolectric.buildActivity(PermissionActivity::class.java, intent).setup().get()
                val request = shadowOf(asking).lastRequestedPermission ?: return "nothing asked"
                val allow = json.optBoolean("allow", true)
                if (allow) shadowOf(app).grantPermissions(*request.requestedPermissions)
                else request.requestedPermissions.forEach {
                    // Flips the rationale flag. A first denial turns it on so the app may explain;
                    // a denial after that turns it off, which reads as denied for good.
                    shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, !asking.shouldShowRequestPermissionRationale(it))
                }
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
                return "${if (allow) "allowed" else "denied"} ${request.requestedPermissions.toList()}"
            }
            // {"host":"scan","file":"/tmp/qr.png"}: the ScanActivity the app started sees that image in a camera frame;
            // once it reads a code, its result goes back to the app (else it stays pending for another try).
            "scan" -> {
                // Peeked rather than taken, so the request stays pending when no code is found and
                // another scan can retry.
                val started = shadowOf(dart.activity).peekNextStartedActivityForResult() ?: return "none started for result"
                val controller = Robolectric.buildActivity(ScanActivity::class.java, started.intent).setup()
                val scan = controller.get()
                // ScanActivity finishes during setup when no camera opens. No frame is fed then,
                // and its RESULT_FIRST_USER goes back to the app.
                if (!scan.isFinishing) {
                    // The SurfaceView is the content view's only child. Announcing its surface
                    // starts the preview, since the camera opened in onResume.
                    val holder = shadowOf(scan.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as SurfaceView).fakeSurfaceHolder
                    // Iterates over a copy because callbacks may change the list while they run.
                    holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
                    val camera = ScanActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scan) as Camera
                    shadowOf(camera).invokePreviewCallback(frame(ImageIO.read(File(json.getString("file"))), camera.parameters.previewSize))
                }
                val finished = scan.isFinishing
                controller.pause().stop().destroy()
                if (!finished) return "no code found in the image"
                // The request is taken off the queue only once a result is going back.
                shadowOf(dart.activity).nextStartedActivityForResult
                shadowOf(dart.activity).receiveResult(started.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
                return "result ${shadowOf(scan).resultCode} ${shadowOf(scan).resultIntent?.extras}"
            }
            // {"host":"takePhoto","file":"/tmp/cat.jpg"}: the camera (or crop screen) the app started writes that
            // image to the output it was given and returns OK.
            "takePhoto" -> {
                val started = shadowOf(dart.activity).peekNextStartedActivityForResult() ?: return "none started for result"
                // With no output Uri the request stays pending.
                val output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java) ?: return "no output in ${started.intent}"
                app.contentResolver.openOutputStream(output)!!.use { File(json.getString("file")).inputStream().use { i -> i.copyTo(it) } }
                shadowOf(dart.activity).nextStartedActivityForResult
                shadowOf(dart.activity).receiveResult(started.intent, Activity.RESULT_OK, null)
                return "wrote $output"
            }
            // {"host":"pickImage","file":"/tmp/cat.png"}: the album the app started returns that file.
            "pickImage" -> {
                val started = shadowOf(dart.activity).nextStartedActivityForResult ?: return "none started for result"
                shadowOf(dart.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(json.getString("file")))))
            }
            // {"host":"x5Create","id":1,"url":"file:///tmp/page.html","channels":["Native"]}: Dart creates an X5 web view.
            "x5Create" -> {
                val names = json.getJSONArray("channels").let { a -> List(a.length()) { a.getString(it) } }
                val args = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("url" to json.getString("url"), "javascriptChannelNames" to names))!!
                // The codec's buffer is left at its end, so it is rewound before copying. Platform
                // view creation params travel as bytes.
                val params = ByteArray(args.rewind().remaining()).also { args.get(it) }
                val id = json.getInt("id")
                val reply = dart.invoke("flutter/platform_views", "create", mapOf("id" to id, "viewType" to "com.bralavia/x5_webview", "params" to params))
                return "$reply, loaded ${webView(dart, id)?.let { shadowOf(it).lastLoadedUrl }}"
            }
            // {"host":"x5Post","id":1,"channel":"Native","msg":"hi"}: the page's script calls Native.postMessage("hi").
            "x5Post" -> {
                val web = webView(dart, json.getInt("id")) ?: return "no such view"
                val channel = shadowOf(web).getJavascriptInterface(json.getString("channel")) as? JavascriptChannel ?: return "no such channel"
                // Posts from a separate thread, as a page script's call would arrive. The join
                // makes the call finish before "done" is answered.
                thread { channel.postMessage(json.getString("msg")) }.join()
            }
            // {"host":"x5Dispose","id":1}: Dart disposes that view.
            "x5Dispose" -> return dart.invoke("flutter/platform_views", "dispose", mapOf("id" to json.getInt("id")))
            else -> return "unknown host action"
        }
        // Branches that fall through the when answer "done".
        return "done"
    }
}
