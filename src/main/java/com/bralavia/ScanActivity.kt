package com.bralavia

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * 扫码: shows the back camera's preview and decodes its frames with zxing until one holds a
 * barcode, then returns RESULT_OK with SCAN_RESULT (the text) and SCAN_RESULT_FORMAT (its
 * BarcodeFormat). Back returns RESULT_CANCELED; a camera that cannot be opened, RESULT_FIRST_USER.
 */
class ScanActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    private var previewSize: Camera.Size? = null
    private val reader = MultiFormatReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surfaceView = SurfaceView(this)
        surfaceView.holder.addCallback(this)
        setContentView(surfaceView)
    }

    override fun onResume() {
        super.onResume()
        // A camera that is missing or already in use gives null here, and both lead to
        // RESULT_FIRST_USER.
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (camera == null) {
            setResult(RESULT_FIRST_USER)
            finish()
            return
        }
        startPreview()
    }

    /**
     * Releases the camera on every pause so others can open it; onResume opens it again.
     */
    override fun onPause() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // onResume calls this too. Whichever of the camera or the surface is ready last starts the
        // preview.
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
    }

    /** Starts once both the camera is open and the preview surface exists, whichever comes last. */
    private fun startPreview() {
        val camera = camera ?: return
        val holder = surfaceHolder ?: return
        // Kept because a frame arrives as bare bytes with no dimensions.
        previewSize = camera.parameters.previewSize
        camera.setPreviewDisplay(holder)
        // Rotates only the display. Frames keep sensor orientation, so decoding uses the unrotated
        // width and height.
        camera.setDisplayOrientation(90)
        camera.setPreviewCallback(this)
        camera.startPreview()
    }

    /** A preview frame (NV21: its first width*height bytes are the luminance) is decoded in place. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = previewSize ?: return
        // The whole frame is the crop region; false means no horizontal flip.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            // No code in this frame; the next frame gets a new try.
            return
        } finally {
            // Reset in finally so state from decodeWithState does not carry over to the next
            // frame.
            reader.reset()
        }
        setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", result.text).putExtra("SCAN_RESULT_FORMAT", result.barcodeFormat))
        // Stops frames so a second result cannot follow the first one after finish.
        camera.setPreviewCallback(null)
        finish()
    }
}
