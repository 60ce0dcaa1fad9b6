/*
 * Shows a toast's view by adding it straight to the WindowManager as its own window, not through
 * the system toast queue, then removes it when a Timer fires. The init block makes a platform
 * Toast only to borrow its default view and builds centered, translucent, non-focusable,
 * non-touchable layout params. show adds the view, or only updates its text if it is already
 * attached, then restarts the Timer. The TimerTask sends message 1 to the handler built in init,
 * whose callback removes the view and stops the timer. Instances come from makeText, since the
 * constructor is private.
 */
package com.miretor.stl.ui.toast

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import java.util.Timer
import java.util.TimerTask

class CustomToast private constructor(private val mContext: Context) : IToast {

    private val windowManager: WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var toast: Toast? = null
    private var text: CharSequence? = null
    private var mParams: WindowManager.LayoutParams? = null
    /**
     * Defaults to 2000 ms, the same value LENGTH_SHORT maps to.
     */
    private var mDurationMillis = 2000L
    private var contentView: View? = null
    private var timer: Timer? = null
    private var handler: Handler? = null
    /**
     * Stays null until the first show, which is how show tells a first display from a repeat.
     */
    private var oldToast: Toast? = null

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        var gravity = gravity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Window params need absolute gravity, so START/END are resolved to LEFT/RIGHT for the
            // current layout direction.
            gravity = Gravity.getAbsoluteGravity(gravity, mContext.resources.configuration.layoutDirection)
        }
        mParams?.gravity = gravity
        // With FILL gravity, a weight of 1 lets the window stretch along that axis.
        if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.FILL_HORIZONTAL) {
            mParams?.horizontalWeight = 1.0f
        }
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.FILL_VERTICAL) {
            mParams?.verticalWeight = 1.0f
        }
        mParams?.y = yOffset
        mParams?.x = xOffset
        return this
    }

    /**
     * Toast.LENGTH_SHORT and Toast.LENGTH_LONG map to 2000 and 3500 ms; other values are taken as milliseconds.
     */
    override fun setDuration(durationMillis: Long): IToast {
        var durationMillis = durationMillis
        // A negative value is taken as 0, that is LENGTH_SHORT, as a system toast takes it.
        if (durationMillis < 0) {
            durationMillis = 0
        }
        // LENGTH_SHORT is 0 and LENGTH_LONG is 1, so setDuration(-5) gives 2000, setDuration(1)
        // gives 3500, and setDuration(1500) stays 1500 ms.
        durationMillis = if (durationMillis == Toast.LENGTH_SHORT.toLong()) 2000L else durationMillis
        mDurationMillis = if (durationMillis == Toast.LENGTH_LONG.toLong()) 3500L else durationMillis
        return this
    }

    override fun setView(view: View): IToast {
        contentView = view
        return this
    }

    override fun setMargin(horizontalMargin: Float, verticalMargin: Float): IToast {
        mParams?.horizontalMargin = horizontalMargin
        mParams?.verticalMargin = verticalMargin
        return this
    }

    override fun setText(text: String): IToast {
        this.text = text
        // Empty text is ignored, keeping what the borrowed toast's view already shows.
        if (toast != null && !TextUtils.isEmpty(text)) {
            toast!!.setText(text)
        }
        return this
    }

    override fun show() {
        try {
            // oldToast is set on the first show, so only a call that finds the view detached adds
            // it; later calls restart the timer and update the text.
            if (oldToast == null || contentView!!.parent == null) {
                oldToast = toast
                if (contentView!!.parent != null) {
                    cancel()
                }

                windowManager.addView(contentView, mParams)
            } else {
                oldToast!!.setText(text)
            }

            // A cancelled Timer can't be reused, so a new one is made and the removal deadline
            // restarts from this show.
            timer?.cancel()
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    // The timer runs on its own thread, so it only sends a message; the view is
                    // removed on the handler's looper.
                    handler?.sendEmptyMessage(1)
                }
            }, mDurationMillis)
        } catch (ex: Exception) {
            // Any failure while adding the view or scheduling is logged and swallowed, so show
            // never throws.
            Log.e("CustomToast", "you should check the notification is enabled!!", ex)
        }
    }

    override fun cancel() {
        try {
            // removeView throws IllegalArgumentException for a view that isn't attached, so
            // cancelling a hidden toast does nothing.
            windowManager.removeView(contentView)
        } catch (ex: IllegalArgumentException) {
        }
    }

    companion object {
        /**
         * Applies text and duration, then centers the toast with zero offsets.
         */
        fun makeText(context: Context, text: String, duration: Long): IToast {
            return CustomToast(context)
                .setText(text)
                .setDuration(duration)
                .setGravity(Gravity.CENTER, 0, 0)
        }
    }

    init {
        if (oldToast == null) {
            toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT)
            contentView = toast?.view
            mParams = WindowManager.LayoutParams().apply {
                height = WindowManager.LayoutParams.WRAP_CONTENT
                width = WindowManager.LayoutParams.WRAP_CONTENT
                format = PixelFormat.TRANSLUCENT
                windowAnimations = -1
                title = "CustomToast"
                // The window takes neither focus nor touches, so the screen below stays usable,
                // and it keeps the screen on while shown.
                flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                gravity = Gravity.CENTER
            }
        }
        if (handler == null) {
            // Handler(callback) binds to the constructing thread's looper, so the toast must be
            // built on a thread that has one, such as the main thread.
            handler = Handler { msg ->
                cancel()
                timer?.cancel()
                false
            }
        }
    }
}
