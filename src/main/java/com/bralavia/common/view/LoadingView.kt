package com.bralavia.common.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The view LoadingDialog centres in its container: an indeterminate spinner, with the loading
 * text below it when there is one.
 */
class LoadingView(context: Context, text: CharSequence? = null) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 16dp in pixels: at density 2.0 this is 32px on every side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Null or empty text shows the spinner alone.
        if (!text.isNullOrEmpty()) {
            // White on the dialog's dimmed backdrop, as the window itself is transparent.
            addView(TextView(context).apply { this.text = text; setTextColor(Color.WHITE) })
        }
    }
}
