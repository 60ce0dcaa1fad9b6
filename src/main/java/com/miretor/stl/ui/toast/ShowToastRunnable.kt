/*
 * Carries toast arguments to the main looper and builds and shows a ToastCompat there when run.
 */
package com.miretor.stl.ui.toast

import android.content.Context

internal class ShowToastRunnable(private val context: Context,
                                 private val text: String,
                                 private val duration: Int) : Runnable {

    override fun run() {
        ToastCompat(context, text, duration).show()

    }
}
