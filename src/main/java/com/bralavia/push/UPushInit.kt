/*
 * Sets up push at application level first, then registers each vendor channel only when its
 * credentials are present. Xiaomi, Meizu and OPPO each need two non-blank strings passed in as
 * parameters. Huawei instead needs an appid entry in the manifest meta-data. Registrations run in
 * the order of the checks.
 */
package com.bralavia.push

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import com.miretor.stl.util.StringUtils

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class UPushInit {

    fun init(context: Activity, miAppId: String?,
            miAppKey: String?, mzAppId: String?, mzAppKey: String?,
            oppoAppKey: String?, oppoAppSecret: String?) {
        // Only NameNotFoundException is caught, and it is printed. If one is thrown, the
        // registrations after that point in this block are skipped.
        try {
            PushInitUtil.getInstance().init(context.application)
            if (StringUtils.isNotNullString(miAppId) && StringUtils.isNotNullString(miAppKey)) {
                MiPushRegistar.register(context, miAppId, miAppKey)
            }
            if (StringUtils.isNotNullString(mzAppId) && StringUtils.isNotNullString(mzAppKey)) {
                MeizuRegister.register(context, mzAppId, mzAppKey)
            }
            if (StringUtils.isNotNullString(oppoAppKey) && StringUtils.isNotNullString(
                            oppoAppSecret)) {
                OppoRegister.register(context, oppoAppKey, oppoAppSecret)
            }
            // Huawei registers with the application rather than the activity, and its credential
            // is read from meta-data.
            if (StringUtils.isNotNullString(getMetaDataValue(context, "com.huawei.hms.client.appid"))) {
                HuaWeiRegister.register(context.application)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Returns null when there is no meta-data bundle or no such key, and an empty string when the
     * package lookup fails. Every occurrence of the text appid= is removed from the value.
     */
    private fun getMetaDataValue(context: Context, key: String): String? {
        return try {
            val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName,
                            PackageManager.GET_META_DATA)
            val value = appInfo.metaData?.getString(key)
            value?.replace("appid=", "")
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    }

}
