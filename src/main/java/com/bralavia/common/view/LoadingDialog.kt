/*
 * Shows a dialog whose content is a caller-supplied loading view, centered inside an inflated
 * container layout. setLoadingView must be called before the first show, because the layout is
 * built only on that first call and views set later are never added.
 */
package com.bralavia.common.view

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bralavia.ptl.R

class LoadingDialog : Dialog {

    private var loadingView: View? = null

    /**
     * Makes sure the container is inflated and the loading view added only on the first show.
     */
    private var isInit = false

    /**
     * Returns this so the call can chain into another dialog setter.
     */
    fun setLoadingView(loadingView: View): LoadingDialog {
        this.loadingView = loadingView
        return this
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
    }

    private fun init() {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.loading_container, null)
        val flContainer: FrameLayout = rootView.findViewById<FrameLayout>(R.id.fl_loading_root_view)!!
        val flParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        flParams.gravity = Gravity.CENTER
        flContainer.addView(loadingView, flParams)
        setContentView(rootView)
    }

    override fun show() {
        if (!isInit) {
            isInit = true
            init()
        }
        super.show()
    }
}
