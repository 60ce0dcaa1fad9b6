package com.miretor.stl.ui.toast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A toast showing the subclass's own layout: its text view gets the text and, when the layout
 * has an icon view, that view gets the icon. Shown through ToastCompat, so the system or the
 * window-backed toast is used as notifications allow. Callable from any thread; the toast is
 * built on the main thread. A new toast cancels the one this instance showed before.
 */
abstract class ViewToast(private val context: Context) {

    /**
     * The toast this instance showed last. The next show cancels it.
     */
    private var toast: IToast? = null

    /** Id of the TextView in the layout. */
    abstract fun getTextId(): Int

    /** Layout resource of the toast. */
    abstract fun getToastLayout(): Int

    /** Id of the ImageView in the layout, or View.NO_ID when it has none. */
    abstract fun getIconId(): Int

    /**
     * @param iconRes drawable for the icon view, or -1 to hide it
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG
     */
    fun showToast(text: String, iconRes: Int, gravity: Int, duration: Int) {
        if (ToastCompat.inMainThread()) {
            show(text, iconRes, gravity, duration)
        } else {
            ToastCompat.postMain(Runnable { show(text, iconRes, gravity, duration) })
        }
    }

    private fun show(text: String, iconRes: Int, gravity: Int, duration: Int) {
        // Cancelling the previous toast keeps toasts from one instance from queuing behind each
        // other.
        toast?.cancel()
        val view = LayoutInflater.from(context).inflate(getToastLayout(), null)
        // A layout without this id keeps its own text, and no exception is thrown.
        view.findViewById<TextView>(getTextId())?.text = text
        if (getIconId() != View.NO_ID) {
            // An icon id missing from the layout is ignored, like a missing text id.
            view.findViewById<ImageView>(getIconId())?.let { icon ->
                if (iconRes != -1) {
                    icon.setImageResource(iconRes)
                    icon.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.GONE
                }
            }
        }
        val shown = ToastCompat.makeToast(context, text, duration)
            .setView(view)
            .setGravity(gravity, 0, 0)
        // Stored before show, so a call made while it is showing can cancel it.
        toast = shown
        shown.show()
    }
}
