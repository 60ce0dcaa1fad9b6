/*
 * Parses JSON parameter strings into typed objects with a single shared Moshi instance.
 */
package com.bralavia.ptl.dispatch.parser

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

/**
 * 注意：
 * 1、字段的可见性是public
 * 2、需要指定的构造函数
 * 3、字段名称
 */
class JsonParser private constructor() : IParamParse {

    /**
     * The Kotlin reflection factory is added last, so Moshi's built-in and registered adapters are
     * tried first.
     */
    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    companion object {
        private val jsonParser = JsonParser()
        fun instance() = jsonParser
    }

    @Throws(IOException::class)
    override fun <T> getParam(type: Type?, paramStr: String?): T? {
        // A missing type or string returns null without parsing; malformed JSON makes Moshi throw
        // an IOException.
        return if (type == null || paramStr == null) {
            null
        } else {
            moshi.adapter<T>(type).fromJson(paramStr)
        }

    }
}
