package com.bralavia.common.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The view LoadingDialog centres in its container: an indeterminate spinner.
 */
class LoadingView(context: Context) : FrameLayout(context) {

    init {
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
