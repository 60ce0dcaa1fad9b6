package com.miretor.stl.util

import android.content.Context
import android.graphics.Color

object UICompatUtils {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (and the colour names Color knows); bad text throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun getColor(color: String): Int = Color.parseColor(color)

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)
}
