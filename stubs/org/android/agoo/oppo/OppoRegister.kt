// Stand-in for the Umeng/agoo OPPO push channel (org.android.agoo.oppo, not served). There is no OPPO
// push service here: a registration is only kept, so a test can read what was registered.
package org.android.agoo.oppo

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object OppoRegister {
    /** Each registration as (package, appKey, appSecret). */
    @JvmField
    val registered = CopyOnWriteArrayList<Triple<String, String?, String?>>()

    @JvmStatic
    fun register(context: Context, appKey: String?, appSecret: String?) {
        registered.add(Triple(context.packageName, appKey, appSecret))
    }
}
