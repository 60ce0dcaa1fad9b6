package com.miretor.stl.util

import android.text.TextUtils

object StringUtils {

    /**
     * True for null, for text that is empty or only whitespace, and for the text "null" (any
     * case), which is what a null often becomes after passing through JSON or toString().
     */
    @JvmStatic
    fun isNullString(str: String?): Boolean {
        if (str == null) return true
        val trimmed = str.trim()
        // E.g. " NULL " gives true and "nul" gives false.
        return trimmed.isEmpty() || trimmed.equals("null", ignoreCase = true)
    }

    @JvmStatic
    fun isNotNullString(str: String?): Boolean = !isNullString(str)

    /**
     * Null or zero length; unlike isNullString, whitespace counts as content.
     */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    /**
     * Content comparison where two nulls are equal.
     */
    @JvmStatic
    fun equals(a: CharSequence?, b: CharSequence?): Boolean = TextUtils.equals(a, b)

    /**
     * str.substring(start, end), or defaultValue when str is null or the range does not fit it.
     */
    @JvmStatic
    fun substring(str: String?, start: Int, end: Int, defaultValue: String): String {
        // E.g. ("abc", 1, 3) gives "bc", ("abc", 2, 4) gives defaultValue, and start == end gives
        // "".
        if (str == null || start < 0 || end > str.length || start > end) return defaultValue
        return str.substring(start, end)
    }
}
