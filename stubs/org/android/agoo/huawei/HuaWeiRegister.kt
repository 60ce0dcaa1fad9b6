// Stand-in for the Umeng/agoo Huawei push channel (org.android.agoo.huawei, not served). There is no
// HMS push service here: a registration is only kept, so a test can read what was registered.
package org.android.agoo.huawei

import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

object HuaWeiRegister {
    /** Package of each application registered. */
    @JvmField
    val registered = CopyOnWriteArrayList<String>()

    @JvmStatic
    fun register(application: Application) {
        registered.add(application.packageName)
    }
}
