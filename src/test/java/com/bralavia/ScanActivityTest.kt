/*
 * Drives ScanActivity under Robolectric. It creates the preview surface, then feeds the camera two
 * NV21 frames through the shadow preview callback. A blank frame must leave the activity running,
 * and a frame holding a QR code must finish it with the decoded text and format as an OK result.
 */
package com.bralavia

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceView
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    @Test
    fun decodesQrInCameraFrameAndReturnsIt() {
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val surface = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as SurfaceView
        val holder = shadowOf(surface).fakeSurfaceHolder
        // Firing surfaceCreated on each registered callback plays the part of the system creating
        // the surface, which is when the activity is expected to start its camera.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The camera is read by reflection from the private field named camera, so renaming that
        // field breaks the test.
        val camera = ScanActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(activity) as Camera
        val size = camera.parameters.previewSize
        // NV21 frame: luminance plane first, all white; then the QR drawn in black.
        val frame = ByteArray(size.width * size.height * 3 / 2) { -1 }
        // A copy is passed so the blank frame stays unchanged for drawing the code below.
        shadowOf(camera).invokePreviewCallback(frame.copyOf())
        assertFalse(activity.isFinishing)
        // The code is a square as tall as the frame, drawn into the top-left corner of the
        // luminance plane, where row y starts at index y × width.
        val qr = QRCodeWriter().encode("ptl-scan", BarcodeFormat.QR_CODE, size.height, size.height)
        for (y in 0 until qr.height) for (x in 0 until qr.width) if (qr[x, y]) frame[y * size.width + x] = 0
        shadowOf(camera).invokePreviewCallback(frame)
        val result = shadowOf(activity).resultIntent
        assertEquals(listOf(Activity.RESULT_OK, "ptl-scan", BarcodeFormat.QR_CODE, true),
            listOf(shadowOf(activity).resultCode, result.getStringExtra("SCAN_RESULT"), result.getSerializableExtra("SCAN_RESULT_FORMAT"), activity.isFinishing))
    }
}
