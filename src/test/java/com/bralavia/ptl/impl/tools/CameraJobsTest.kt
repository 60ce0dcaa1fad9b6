/*
 * Covers the tools calls that pass through the camera permission and other screens: scan,
 * takePhoto and pickImage. post sends a call and returns a list that fills only once the plug-in
 * answers. answer replies to the latest activity the host started for result and then idles so the
 * reply can land. The tests walk the permission flows (granted, denied for good and then granted
 * through settings, declined after a rationale) and the copy, crop and cancel paths for pictures,
 * with the files checked in the external cache.
 */
package com.bralavia.ptl.impl.tools

import android.Manifest.permission.CAMERA
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.bralavia.ScanActivity
import com.bralavia.common.util.TakePhotoHelper
import com.drarator.tzvocabulary.console.DartSide
import com.ehang.stl.permissions.PermissionActivity
import com.google.zxing.BarcodeFormat
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private val dart = DartSide.start()
    /**
     * The host's shadow records the activities the plug-in starts for result and delivers their
     * results.
     */
    private val host = shadowOf(dart.activity)

    /** Sends a call whose reply comes after an activity result: it lands in the returned list. */
    private fun post(method: String, params: String = "{}") = mutableListOf<JSONObject>().also { replies ->
        val args = JSONObject().put("module", "tools").put("method", method).put("params", JSONObject(params))
        dart.messenger.sendFromDart("ptl_method", JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall("Ptl.callPlatform", args))) {
            replies.add(JSONMethodCodec.INSTANCE.decodeEnvelope(it!!) as JSONObject)
        }
        dart.idle()
    }

    /** Answers the activity started last for result; returns its intent. */
    private fun answer(resultCode: Int, data: Intent?): Intent = host.nextStartedActivityForResult.intent.also {
        host.receiveResult(it, resultCode, data)
        dart.idle()
    }

    /**
     * With the grant in place, the plug-in goes straight to the camera or the scanner without the
     * permission screen.
     */
    private fun grantCamera() = shadowOf(dart.activity.application).grantPermissions(CAMERA)

    @Test
    fun scanAnswersCodeValueFormatAndCancel() {
        grantCamera()
        // Each scan sends a call, answers the scanner with the given code and extras, and checks
        // that the screen it answered was ScanActivity.
        fun scan(resultCode: Int, text: String?, format: BarcodeFormat?): JSONObject {
            val replies = post("scan")
            val data = Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", format)
            assertEquals(ScanActivity::class.java.name, answer(resultCode, data).component!!.className)
            return replies.single().getJSONObject("result")
        }
        val qr = scan(RESULT_OK, "hello", BarcodeFormat.QR_CODE)
        // The text comes back as code_value; QR_CODE gives format 0, and EAN_13 gives 1 below.
        assertEquals("hello" to 0, qr.getString("code_value") to qr.getInt("code_format"))
        assertEquals(1, scan(RESULT_OK, "5901234123457", BarcodeFormat.EAN_13).getInt("code_format"))
        // A cancelled scanner with no extras answers 99.
        assertEquals(99, scan(RESULT_CANCELED, null, null).getInt("resultCode"))
    }

    @Test
    fun deniedForGoodGoesThroughSettingsThenScans() {
        // There is no grant here, so the call starts PermissionActivity instead of the scanner.
        post("scan")
        val asking = Robolectric.buildActivity(PermissionActivity::class.java, host.nextStartedActivity).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        // This is a denial with no rationale shown, which the test treats as denied for good, so a
        // dialog offers the settings screen.
        asking.onRequestPermissionsResult(request.requestCode, arrayOf(CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        dart.idle()
        // The positive button opens the app details settings screen for result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        dart.idle()
        // The grant is given while settings is open, so coming back from there, even with
        // RESULT_CANCELED, goes on to start the scanner.
        grantCamera()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, answer(RESULT_CANCELED, null).action)
        assertEquals(ScanActivity::class.java.name, host.nextStartedActivityForResult.intent.component!!.className)
    }

    /** FileProvider keeps the roots of the first test's folders, so every case that shares files is here. */
    @Test
    fun takePhotoAndPickImageAnswerCopyCropOrCancel() {
        grantCamera()
        val photo = post("takePhoto")
        // peek leaves the capture entry in the queue so that answer can take it below.
        val capture = host.peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The photo's output URI comes with the capture intent, and writing through it fills the
        // file the plug-in later reads.
        val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        dart.activity.contentResolver.openOutputStream(output)!!.use { it.write("jpeg".toByteArray()) }
        answer(RESULT_OK, null)
        val taken = File(photo.single().getJSONObject("result").getString("imagePath"))
        // The reply names a copy in the external cache under the taken file's name, and the copy
        // holds the same bytes.
        assertEquals(File(dart.activity.externalCacheDir, File(TakePhotoHelper.mCurTakePhotoPath).name) to "jpeg", taken to taken.readText())
        // the crop screen's picture is the answer
        val cropped = post("takePhoto", """{"allowsEditing":true}""")
        // Writes straight to the path the helper holds, the same file the camera would fill.
        File(TakePhotoHelper.mCurTakePhotoPath).writeText("jpeg")
        // The first answer closes the camera and starts the crop screen.
        answer(RESULT_OK, null)
        // Answering the crop screen returns its intent, whose action is the crop action.
        assertEquals("com.android.camera.action.CROP", answer(RESULT_OK, null).action)
        // Read after the crop, because the reply must name the file for the current
        // mCurTakePhotoPath.
        val croppedPath = File(dart.activity.externalCacheDir, File(TakePhotoHelper.mCurTakePhotoPath).name).path
        assertEquals(croppedPath, cropped.single().getJSONObject("result").getString("imagePath"))

        val picked = File(dart.activity.filesDir, "cat.png").apply { writeText("png") }
        val pick = post("pickImage")
        // The URI uses the app's FileProvider authority so the plug-in can open the picked file
        // through the content resolver.
        val uri = FileProvider.getUriForFile(dart.activity, "com.drarator.tzvocabulary.fileprovider", picked)
        assertEquals(Intent.ACTION_PICK, answer(RESULT_OK, Intent().setData(uri)).action)
        val copy = File(pick.single().getJSONObject("result").getString("imagePath"))
        // The picked picture is copied to the external cache under its own name.
        assertEquals(File(dart.activity.externalCacheDir, "cat.png") to "png", copy to copy.readText())
        // a crop screen, camera or album closed without a picture is a cancel
        val pickCrop = post("pickImage", """{"allowsEditing":true}""")
        answer(RESULT_OK, Intent().setData(uri))
        assertEquals("com.android.camera.action.CROP", answer(RESULT_CANCELED, null).action)
        // takePhoto and pickImage are each cancelled on their first screen.
        val closed = post("takePhoto").also { answer(RESULT_CANCELED, null) } + post("pickImage").also { answer(RESULT_CANCELED, null) }
        // All three cancels, from the crop screen, the camera and the album, answer 99.
        assertEquals(listOf(99, 99, 99), (pickCrop + closed).map { it.getJSONObject("result").getInt("resultCode") })
    }

    @Test
    fun deniedCameraIsAnError() {
        // denied once before, so the app explains first; the user then declines
        shadowOf(dart.activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        // Both calls pass through the same rationale dialog, and declining it answers resultCode 1
        // for each; the method name is the assert message.
        for (method in listOf("takePhoto", "scan")) {
            val denied = post(method)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            dart.idle()
            assertEquals(method, 1, denied.single().getJSONObject("result").getInt("resultCode"))
        }
    }
}
