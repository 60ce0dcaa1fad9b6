/*
 * Reports the display's real width in pixels, including any areas covered by system bars. When no
 * window service is found, it falls back to the width in the resources' display metrics.
 */
package com.miretor.stl.util

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    /**
     * The display's full width in pixels.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return context.resources.displayMetrics.widthPixels
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        return point.x
    }
}
