package com.miretor.stl.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Hides the soft keyboard from the activity's focused view, or its window when nothing has
     * focus. Does nothing for a null activity.
     */
    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        if (activity == null) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Hiding only needs a window token, so the decor view serves when no view has focus.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
