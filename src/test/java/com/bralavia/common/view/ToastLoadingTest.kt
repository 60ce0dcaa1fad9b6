/*
 * Checks toasts and the loading dialog under Robolectric, with NullTextToast installed.
 * ToastHelper is toasted from both the main thread and a worker. With notifications off, the toast
 * falls back to the activity's window and is taken down after a timed delay. A ToastCompat toast
 * is shown twice, and a LoadingImpl dialog is shown, dismissed and shown again with the same
 * content view.
 */
package com.bralavia.common.view

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.bralavia.ptl.R
import com.miretor.stl.ui.toast.ToastCompat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NullTextToast::class])
class ToastLoadingTest {
    // A missing view or text gives the string "null", so a miss fails as an inequality rather than
    // a crash.
    private fun toastText(v: android.view.View?) = v?.findViewById<TextView>(R.id.toast_text)?.text.toString()

    @Test
    fun toastFromMainAndBackgroundThreads() {
        ToastHelper.toast("main")
        assertEquals("main", toastText(ShadowToast.getLatestToast().view))
        Thread { ToastHelper.toast("worker") }.apply { start(); join() }
        // The worker's toast is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("worker", toastText(ShadowToast.getLatestToast().view))

        // notifications off: drawn in the top activity's window, not as a system toast
        val activity = Robolectric.setupActivity(Activity::class.java)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!).setNotificationsEnabled(false)
        ToastHelper.toast("window")
        // The latest system toast is still the worker's, which shows the window toast did not go
        // through the system toast.
        assertEquals("worker", toastText(ShadowToast.getLatestToast().view))
        val wm = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager)
        assertTrue(wm.views.any { toastText(it) == "window" })
        Thread.sleep(2100) // LENGTH_SHORT: taken down after 2 s
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(wm.views.any { toastText(it) == "window" })

        // no duration given: a short one; shown again after it was taken down, it shows again
        val view = TextView(activity)
        // makeToast without a duration gives a short toast, so the same 2.1 s wait takes it down.
        val again = ToastCompat.makeToast(activity, "again").setView(view)
        // Two rounds check that one toast object can be shown again after it was taken down.
        repeat(2) {
            again.show()
            assertTrue(view in wm.views)
            Thread.sleep(2100)
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(view in wm.views)
        }
    }

    @Test
    fun loadingDialogShowsAndDismisses() {
        val loading = LoadingImpl(Robolectric.setupActivity(Activity::class.java))
        loading.showDefaultDialog()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        val container = dialog.findViewById<FrameLayout>(R.id.fl_loading_root_view)!!
        assertTrue(dialog.isShowing && container.getChildAt(0) is LoadingView)
        loading.dismissDialog()
        assertFalse(dialog.isShowing)
        loading.showDialog("again") // the same dialog, its view added once
        // A childCount of 1 shows that the second show did not add the LoadingView again.
        assertTrue(dialog.isShowing && ShadowDialog.getLatestDialog() === dialog && container.childCount == 1)
    }
}
