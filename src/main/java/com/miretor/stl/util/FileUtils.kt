package com.miretor.stl.util

import java.io.File

object FileUtils {

    /**
     * Copies the file at srcPath to destPath, creating the destination's folders and replacing a
     * file already there. False when the source is not a file or the copy fails. Copying a file
     * onto itself leaves it as it is and counts as success.
     */
    @JvmStatic
    fun copyFile(srcPath: String?, destPath: String?): Boolean {
        if (srcPath == null || destPath == null) return false
        val src = File(srcPath)
        val dest = File(destPath)
        if (!src.isFile) return false
        return try {
            // Opening the output stream would truncate the source before it is read. Comparing
            // canonical paths catches "..", relative paths and symlinks that point at the same
            // file.
            if (src.canonicalPath == dest.canonicalPath) return true
            // The mkdirs result is ignored. A folder that cannot be made makes outputStream throw,
            // which returns false.
            dest.parentFile?.mkdirs()
            // outputStream truncates an existing destination, so the copy replaces it.
            src.inputStream().use { input ->
                dest.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: Exception) {
            LogUtils.e(e)
            false
        }
    }
}
