/*
 * String-keyed ArrayMap with chainable add methods, plus typed getters that return a default when
 * the key is absent or the stored text does not convert.
 */
package com.bralavia.common.util

import androidx.collection.ArrayMap

class MapUtil : ArrayMap<String, Any>(){

    fun add(key: String, value: Any?): MapUtil {
        put(key, value)
        return this
    }

    fun addAll(map: Map<String, Any>): MapUtil {
        this.putAll(map)
        return this
    }

    fun <T> getObject(key: String): T? = if (containsKey(key)) get(key) as T else null

    /**
     * A stored null still counts as present and yields the text "null".
     */
    fun getString(key: String, defaultValue: String = ""): String = if (containsKey(key)) get(key).toString() else defaultValue

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        var value: Boolean = defaultValue
        if (containsKey(key)) {
            try {
                // Only "true" in any letter case gives true; any other present value gives false,
                // not the default.
                value = getString(key).toBoolean()
            } catch (e: Exception) {
            }

        }
        return value
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        var value: Int = defaultValue
        if (containsKey(key)) {
            try {
                // A non-numeric value such as "12a" throws; the exception is swallowed, so the
                // default is returned.
                value = getString(key).toInt()
            } catch (e: Exception) {
            }

        }
        return value
    }

}
