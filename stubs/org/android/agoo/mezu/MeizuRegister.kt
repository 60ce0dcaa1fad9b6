// Stand-in for the Umeng/agoo Meizu (Flyme) push channel (org.android.agoo.mezu, not served). There is
// no Flyme push service here: a registration is only kept, so a test can read what was registered.
package org.android.agoo.mezu

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object MeizuRegister {
    /** Each registration as (package, appId, appKey). */
    @JvmField
    val registered = CopyOnWriteArrayList<Triple<String, String?, String?>>()

    @JvmStatic
    fun register(context: Context, appId: String?, appKey: String?) {
        registered.add(Triple(context.packageName, appId, appKey))
    }
}
