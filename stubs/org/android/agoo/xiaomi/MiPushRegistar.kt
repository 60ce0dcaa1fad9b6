// Stand-in for the Umeng/agoo Xiaomi push channel (org.android.agoo.xiaomi, not served). There is no
// Xiaomi push service here: a registration is only kept, so a test can read what was registered.
package org.android.agoo.xiaomi

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object MiPushRegistar {
    /** Each registration as (package, appId, appKey). */
    @JvmField
    val registered = CopyOnWriteArrayList<Triple<String, String?, String?>>()

    @JvmStatic
    fun register(context: Context, appId: String?, appKey: String?) {
        registered.add(Triple(context.packageName, appId, appKey))
    }
}
