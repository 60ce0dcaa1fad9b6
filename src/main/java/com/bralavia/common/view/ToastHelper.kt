/*
 * Shows short, centered text toasts through a ViewToast built on an app layout. When notifications
 * are enabled, one toast built with the application context is cached and reused. When they are
 * disabled, a new toast is built on every call, using the last activity in the stack as its
 * context, and it replaces the cached one.
 */
package com.bralavia.common.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.miretor.stl.ui.toast.ToastCompat
import com.miretor.stl.ui.toast.ViewToast
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.bralavia.ptl.PtlApplication
import com.bralavia.ptl.R

object ToastHelper {

    private var viewToast:ViewToast? = null

    private fun getViewToast():ViewToast {
        val clazz = ToastHelper::class.java
        var context:Context = PtlApplication.context
        val enabled = ToastCompat.isNotificationEnabled(context)
        if (!enabled) {
            context = ActivityStackManager.getInstance().lastActivity
        }
        // Double-checked locking on the class object means the cached toast is created at most
        // once, even across threads.
        if (enabled) {
            if (viewToast == null) {
                synchronized(clazz) {
                    if (viewToast == null) {
                        viewToast = getViewToast(context)
                    }
                }
            }
        } else {
            // Rebuilt on every call, so the toast always uses whichever activity is last in the
            // stack at that moment.
            synchronized(clazz) { viewToast = getViewToast(context) }
        }
        return viewToast!!
    }

    private fun getViewToast(context: Context): ViewToast {
        return object : ViewToast(context) {
            override fun getTextId(): Int {
                return R.id.toast_text
            }

            override fun getToastLayout(): Int {
                return R.layout.view_toast_layout
            }

            override fun getIconId(): Int {
                // The layout has no icon view.
                return View.NO_ID
            }
        }
    }

    @JvmStatic
    fun toast(textId:Int){
        toast(UICompatUtils.getString(PtlApplication.context, textId))
    }

    @JvmStatic
    fun toast(text:String){
        // Centered, with no icon (-1) and a short duration.
        getViewToast().showToast(text,-1,Gravity.CENTER, Toast.LENGTH_SHORT)
    }
}
