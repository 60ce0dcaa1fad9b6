/*
 * Covers the tools calls that hand off to other apps or to the system: launching the
 * com.tencent.mm launcher, opening the store and the browser, installing an APK through the
 * FileProvider, and saving an image into Pictures. Each test reads the plug-in's answer, then the
 * intent the host activity started or the broadcast the application sent. Failures come in two
 * kinds: a missing or empty argument is refused at dispatch with code 1, while a call that runs
 * but cannot finish answers resultCode 1 inside result.
 */
package com.bralavia.ptl.impl.tools

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Environment
import androidx.core.content.FileProvider
import com.drarator.tzvocabulary.console.DartSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {
    private val dart = DartSide.start()
    /**
     * nextStartedActivity takes each intent off the queue, so successive checks read successive
     * starts.
     */
    private val shadow get() = shadowOf(dart.activity)

    private fun result(module: String, method: String, params: String) =
        (dart.call(module, method, params) as JSONObject).getJSONObject("result")

    @Test
    fun openWeChatNeedsTheAppInstalled() {
        // With no com.tencent.mm package installed, the call answers 1 and starts nothing.
        assertEquals(1, result("tools", "openWeChart", "{}").getInt("resultCode"))
        assertNull(shadow.nextStartedActivity)

        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        assertEquals(0, result("tools", "openWeChart", "{}").getInt("resultCode"))
        assertEquals("com.tencent.mm.ui.LauncherUI", shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun openAppStoreAndBrowserStartViewIntents() {
        assertEquals(0, result("tools", "openAppStore", """{"appId":"com.example.words"}""").getInt("resultCode"))
        // The appId is put into a market details URI.
        assertEquals("market://details?id=com.example.words", shadow.nextStartedActivity.dataString)
        // An empty appId fails dispatch, so only the top-level code is read.
        assertEquals(1, (dart.call("tools", "openAppStore", """{"appId":""}""") as JSONObject).getInt("code"))

        assertEquals(0, result("tools", "openSystemBrowser", """{"url":"https://example.org/a"}""").getInt("resultCode"))
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        assertEquals(1, (dart.call("tools", "openSystemBrowser", "{}") as JSONObject).getInt("code"))

        // no store app to take the intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // plug-in answers resultCode 1.
        assertEquals(1, result("tools", "openAppStore", """{"appId":"x.y"}""").getInt("resultCode"))
    }

    @Test
    fun installAppOpensThePackageThroughTheFileProvider() {
        // FileProvider caches its roots for the process; each Robolectric test has new app folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val apk = File(dart.activity.cacheDir, "update.apk").apply { writeText("apk") }
        // The file is handed over as a content URI of the app's FileProvider with the APK mime
        // type.
        assertEquals(0, result("tools", "installApp", """{"path":"${apk.path}"}""").getInt("resultCode"))
        val intent = shadow.nextStartedActivity
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("com.drarator.tzvocabulary.fileprovider", intent.data!!.authority)

        // A path that does not exist runs but answers 1, while an empty path is refused at
        // dispatch.
        assertEquals(1, result("tools", "installApp", """{"path":"${apk.path}.missing"}""").getInt("resultCode"))
        assertEquals(1, (dart.call("tools", "installApp", """{"path":""}""") as JSONObject).getInt("code"))
    }

    @Test
    fun saveImageToGalleryWritesThePictureAndAsksForAScan() {
        // Created first so that the save has a Pictures folder to write into.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        val image = File(dart.activity.cacheDir, "photo.png")
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(0, result("tools", "saveImageToGallery", """{"imagePath":"${image.path}"}""").getInt("resultCode"))
        // The image is saved under a bralavia folder in Pictures with the source file's name.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bralavia/photo.png")
        assertTrue(saved.length() > 0)
        // The last broadcast asks the media scanner to scan the saved file's path.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(saved.path, scan.data!!.path)

        // A missing source image answers resultCode 1.
        assertEquals(1, result("tools", "saveImageToGallery", """{"imagePath":"/no/such.png"}""").getInt("resultCode"))
    }
}
