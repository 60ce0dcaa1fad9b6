package com.bralavia.common.view

import android.app.Activity
import android.content.Context
import android.view.View
import com.miretor.stl.util.KeyboardUtils
import com.bralavia.ptl.R

class LoadingImpl(private val mActivity: Activity?){

    private var mLoadingDialog: LoadingDialog? = null

    private fun getContext(): Context{
        // Throws if the activity is null; only the application context is returned, which is used
        // to build the view.
        return mActivity?.applicationContext!!
    }

    fun showDefaultDialog(){
        showDialog("加载中...")
    }

    fun showDialog(content: String, ){
        val context = getContext()
        val loadingView: View = LoadingView(context, content)
        // The dialog is created once and reused, but its content is fixed at the first show, so
        // later loading views, and their content text, are not displayed.
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog(mActivity!!, R.style.LoadingDialog)
        mLoadingDialog!!.setLoadingView(loadingView).setCancelable(false)
        mLoadingDialog!!.show()
        // Hides the keyboard so it does not cover the blocking, non-cancelable dialog.
        KeyboardUtils.hideSoftInput(mActivity)
    }

    fun dismissDialog(){
        mLoadingDialog?.dismiss()
    }
}
