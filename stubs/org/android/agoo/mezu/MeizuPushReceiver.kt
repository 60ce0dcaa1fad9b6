// Stand-in for the Umeng/agoo Meizu (Flyme) push receiver (org.android.agoo.mezu, not served). No Flyme
// service sends to it here; whatever is broadcast to it is kept, so a test can read it.
package org.android.agoo.mezu

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

open class MeizuPushReceiver : BroadcastReceiver() {
    companion object {
        @JvmField
        val received = CopyOnWriteArrayList<Intent>()
    }

    override fun onReceive(context: Context, intent: Intent) {
        received.add(intent)
    }
}
