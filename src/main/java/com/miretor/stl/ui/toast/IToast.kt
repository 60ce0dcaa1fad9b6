package com.miretor.stl.ui.toast

import android.view.View

/**
 * Common API for the system-backed and window-backed toasts, so callers can use either.
 */
interface IToast {
    /**
     * How to set the location to display the toast
     *
     * @param gravity
     * @param xOffset
     * @param yOffset
     * @return
     */
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast

    /**
     * Set how long you need to display the text
     *
     * @param durationMillis
     * @return
     */
    fun setDuration(durationMillis: Long): IToast

    /**
     * Custom view
     *
     * @param view
     * @return
     */
    fun setView(view: View): IToast

    /**
     * Set the horizontal spacing and vertical spacing of text
     *
     * @param horizontalMargin
     * @param verticalMargin
     * @return
     */
    fun setMargin(horizontalMargin: Float, verticalMargin: Float): IToast

    /**
     * Set the text to be displayed
     *
     * @param text
     * @return
     */
    fun setText(text: String): IToast

    /**
     * Show
     */
    fun show()

    /**
     * Cancel display
     */
    fun cancel()
    
}
