/*
 * Wraps a platform Toast behind IToast, forwarding each setter, show and cancel to it and
 * returning itself so calls chain. Every method checks that the Toast exists and otherwise does
 * nothing. Unlike CustomToast, durations are handed to the platform unchanged rather than
 * converted to milliseconds.
 */
package com.miretor.stl.ui.toast

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast

class SystemToast(context: Context, text: String, duration: Long) : IToast {

    private val mToast: Toast?

    init {

        // The duration is narrowed to Int and passed as the Toast's own duration code.
        mToast = Toast.makeText(context, text, duration.toInt())

    }

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset)

        }
        return this
    }

    override fun setDuration(durationMillis: Long): IToast {
        if (mToast != null) {
            // The value is set as given, so LENGTH_SHORT and LENGTH_LONG keep their platform
            // meaning here.
            mToast.duration = durationMillis.toInt()

        }
        return this
    }

    override fun setView(view: View): IToast {
        if (mToast != null) {
            mToast.view = view

        }
        return this
    }

    override fun setMargin(horizontalMargin: Float, verticalMargin: Float): IToast {
        if (mToast != null) {
            mToast.setMargin(horizontalMargin, verticalMargin)

        }
        return this
    }

    override fun setText(text: String): IToast {
        // Empty text is ignored and the previous text stays.
        if (mToast != null && !TextUtils.isEmpty(text)) {
            mToast.setText(text)

        }
        return this
    }

    override fun show() {
        if (mToast != null) {
            mToast.show()

        }
    }

    override fun cancel() {
        if (mToast != null) {
            mToast.cancel()

        }
    }

    companion object {
        fun makeText(context: Context, text: String, duration: Long): IToast {
            // Centers the toast with zero offsets, matching CustomToast.makeText.
            return SystemToast(context, text, duration)
                .setGravity(Gravity.CENTER, 0, 0)
        }
    }

}
