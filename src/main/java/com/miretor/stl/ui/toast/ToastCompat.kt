/*
 * Chooses a toast implementation for each instance. When the app's notifications are disabled it
 * uses CustomToast, which adds its own window; otherwise it uses SystemToast. Each IToast method
 * delegates to the chosen toast and returns that toast's result, so chained calls go on to the
 * inner toast rather than this wrapper. The static helpers build and show a toast on the main
 * thread, posting a ShowToastRunnable when called from any other thread.
 */
package com.miretor.stl.ui.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import kotlin.jvm.JvmStatic

class ToastCompat : IToast {

    /**
     * Always assigned in the constructor, so it is set before any method runs.
     */
    private lateinit var mIToast: IToast

    constructor(context: Context, text: String, duration: Int) {
        // The notification setting is read once, when the toast is built; a later change doesn't
        // switch the implementation.
        mIToast = if (!isNotificationEnabled(context)) {
            CustomToast.makeText(context, text, duration.toLong())

        } else {
            SystemToast.makeText(context, text, duration.toLong())

        }
    }

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        return mIToast.setGravity(gravity, xOffset, yOffset)
    }

    override fun setDuration(durationMillis: Long): IToast {
        return mIToast.setDuration(durationMillis)
    }

    override fun setView(view: View): IToast {
        return mIToast.setView(view)
    }

    override fun setMargin(horizontalMargin: Float, verticalMargin: Float): IToast {
        return mIToast.setMargin(horizontalMargin, verticalMargin)
    }

    override fun setText(text: String): IToast {
        return mIToast.setText(text)
    }

    override fun show() {
        mIToast.show()
    }

    override fun cancel() {
        mIToast.cancel()
    }

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())

        @JvmStatic
        fun showShortToast(context: Context, text: String) {
            showToast(context, text, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongToast(context: Context, text: String) {
            showToast(context, text, Toast.LENGTH_LONG)
        }

        @JvmStatic
        fun showToast(context: Context, text: String, duration: Int) {
            // Building off the main thread would bind CustomToast's handler to a thread that may
            // have no looper, so other threads hand the work to the main looper.
            if (inMainThread()) {
                ToastCompat(context, text, duration).show()

            } else {
                postMain(ShowToastRunnable(context, text, duration))

            }

        }

        @JvmStatic
        fun makeToast(context: Context, text: String): IToast {
            // A duration of -1 maps to 2000 ms in CustomToast (negative to 0, then LENGTH_SHORT),
            // while SystemToast receives -1 unchanged.
            return ToastCompat(context, text, -1)
        }

        @JvmStatic
        fun makeToast(context: Context, text: String, duration: Int): IToast {
            return ToastCompat(context, text, duration)
        }

        @JvmStatic
        fun isNotificationEnabled(context: Context): Boolean {
            val manager = NotificationManagerCompat.from(context)
            // Reports whether the user has blocked this app's notifications, which decides between
            // the two implementations.
            return manager.areNotificationsEnabled()
        }

        fun inMainThread(): Boolean {
            return Looper.myLooper() == Looper.getMainLooper()
        }

        fun postMain(runnable: Runnable) {
            MAIN.post(runnable)
        }
    }
}
