package com.miretor.stl.util

import com.alibaba.fastjson.JSON

object ObjectUtils {

    /**
     * Turns a bean (its getters, honouring @JSONField names) or a map into a map of plain values:
     * nested beans and maps become maps, collections become lists. Null properties are left out.
     * Null, or a value that is not an object (a string, a number), gives null.
     */
    @JvmStatic
    fun obj2Map(obj: Any?): Map<String, Any?>? {
        // Null returns before the JSON conversion is reached.
        if (obj == null) return null
        @Suppress("UNCHECKED_CAST")
        return JSON.toJSON(obj) as? Map<String, Any?>
    }
}
