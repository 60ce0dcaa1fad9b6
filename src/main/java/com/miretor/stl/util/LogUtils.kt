package com.miretor.stl.util

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * Logging for the library and its callers. Debug and json output appear only after
 * init(true, tag); errors are always logged. Messages with arguments are formatted with
 * String.format, and a Throwable given as the last argument is logged with its stack trace.
 */
object LogUtils {

    /**
     * Debug output stays off until init is called.
     */
    private var debug = false
    private var tag = "LogUtils"

    @JvmStatic
    fun init(isDebug: Boolean, tag: String) {
        this.debug = isDebug
        this.tag = tag
    }

    @JvmStatic
    fun isDebug(): Boolean = debug

    @JvmStatic
    fun d(message: String, vararg args: Any?) {
        if (!debug) return
        // String.format ignores surplus arguments, so a trailing Throwable needs no placeholder.
        Log.d(tag, format(message, args), lastThrowable(args))
    }

    @JvmStatic
    fun e(message: String, vararg args: Any?) {
        // Errors are logged whether or not debug is on.
        Log.e(tag, format(message, args), lastThrowable(args))
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    /**
     * Pretty-prints JSON text (indent 2); text that is not JSON is logged as it is.
     */
    @JvmStatic
    fun json(json: String?) {
        if (!debug) return
        // A null argument is logged as the text "null".
        val text = json?.trim() ?: "null"
        val pretty = try {
            when {
                // Malformed JSON throws here and is logged as the raw text.
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> text
            }
        } catch (e: Exception) {
            text
        }
        Log.d(tag, pretty)
    }

    private fun format(message: String, args: Array<out Any?>): String {
        // Without arguments the message skips String.format, so a lone "%" is printed as is.
        if (args.isEmpty()) return message
        return try {
            String.format(message, *args)
        } catch (e: Exception) {
            // A pattern that does not fit its arguments is logged unformatted.
            message + " " + args.joinToString()
        }
    }

    /**
     * Only the last argument is taken as the Throwable.
     */
    private fun lastThrowable(args: Array<out Any?>): Throwable? = args.lastOrNull() as? Throwable
}
