package com.bralavia.common.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照、相册、裁剪: starts the system camera, album and crop screens for a result, and turns a
 * picked image's Uri into a file path.
 */
object TakePhotoHelper {

    /** Request code of the crop screen; its result goes to the executors claiming 13. */
    const val REQUEST_CODE_CUT = 13

    /** The file the camera was last told to write the photo to. */
    @JvmStatic
    var mCurTakePhotoPath: String = ""

    /** The file the crop screen was last told to write its result to. */
    @JvmStatic
    var mCurCutPhotoPath: String = ""

    /**
     * Must match a FileProvider authority the app declares. getUriForFile throws
     * IllegalArgumentException for a file outside that provider's paths.
     */
    private fun authority(context: Context) = context.packageName + ".fileprovider"

    /**
     * Opens the camera app writing to a new file under the app's external Pictures directory,
     * shared through the FileProvider; the path is kept in mCurTakePhotoPath.
     */
    @JvmStatic
    fun startTakePhotoActivity(activity: Activity?, requestCode: Int) {
        activity ?: return
        // Falls back to internal storage when external storage is unavailable.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(activity.filesDir, "Pictures")
        dir.mkdirs()
        // A time-stamped name gives each photo a new file.
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // Kept because the camera result carries no path when EXTRA_OUTPUT is given.
        mCurTakePhotoPath = file.absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority(activity), file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the system album to pick one image.
     */
    @JvmStatic
    fun openAlbum(activity: Activity?, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity?.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the system crop screen on uri, writing a width by height JPEG to outPath. A file Uri is
     * shared through the FileProvider, as other apps may not read file Uris.
     */
    @JvmStatic
    fun startCutPhoto(activity: Activity?, uri: Uri?, outPath: String, width: Int, height: Int) {
        activity ?: return
        uri ?: return
        val input = if (ContentResolver.SCHEME_FILE == uri.scheme) {
            FileProvider.getUriForFile(activity, authority(activity), File(uri.path!!))
        } else uri
        val output = FileProvider.getUriForFile(activity, authority(activity), File(outPath))
        // Set before starting, so the result handler finds it.
        mCurCutPhotoPath = outPath
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(input, "image/*")
            .putExtra("crop", "true")
            .putExtra("aspectX", width)
            .putExtra("aspectY", height)
            .putExtra("outputX", width)
            .putExtra("outputY", height)
            .putExtra("scale", true)
            .putExtra("return-data", false)
            .putExtra("outputFormat", "JPEG")
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CODE_CUT)
    }

    /**
     * The file path of an image Uri: a file Uri's own path, a media item's file (also behind a
     * media document), else a copy of the content in the cache directory. "" when none.
     */
    @JvmStatic
    fun getPath(context: Context?, uri: Uri?): String {
        if (context == null || uri == null) return ""
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return ""
        if (DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.providers.media.documents") {
            // Document id "image:42" is row 42 of the media store's images.
            val id = DocumentsContract.getDocumentId(uri).substringAfter(':')
            // A missing row or an unreadable file falls through to the cache copy.
            queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id))?.let { return it }
        } else {
            queryData(context, uri, null, null)?.let { return it }
        }
        return copyToCache(context, uri)
    }

    private fun queryData(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            // A path the app cannot read counts as none, so the content gets copied instead.
            if (column >= 0 && it.moveToFirst()) it.getString(column)?.takeIf { path -> File(path).canRead() } else null
        }
    } catch (e: Exception) {
        // Any query failure counts as no path.
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String {
        val name = try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Exception) {
            null
        } ?: "IMG_${System.currentTimeMillis()}.jpg"
        // File(name).name strips directory parts, so "a/b.jpg" is copied as picked/b.jpg. A later
        // pick with the same name overwrites it.
        val dest = File(File(context.cacheDir, "picked").apply { mkdirs() }, File(name).name)
        return try {
            // A provider that gives no stream yields "".
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            input.use { source -> FileOutputStream(dest).use { source.copyTo(it) } }
            dest.absolutePath
        } catch (e: Exception) {
            ""
        }
    }
}
