/*
 * Builds a device identifier. getDeviceId joins the Android ID, the serial and a UUID built from
 * hardware fields with "|" separators. It SHA-1 hashes that text, writes the digest as uppercase
 * hex, and returns the lowercase MD5 hex of that hex text. Each source catches its own exceptions,
 * and a source that gives null or empty text is left out. If nothing is gathered or hashing yields
 * nothing, the MD5 of a random UUID is returned, so that result differs on every call.
 */
package com.miretor.deviceid

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object DeviceIdUtil {

    /**
     * 获取设备ID，如果无法获取任何Android设备ID信息，获取生成的随机UUID，以md5的形式避免泄露信息
     *
     * @param context 为了获取AndroidId，需要Context
     */
    fun getDeviceId(context: Context): String {
        val deviceId = StringBuilder()
        val androidId = getAndroidId(context)
        val serialNumber = getSERIAL()
        // Removing the dashes turns the 36-character UUID text into 32 hex digits; an empty result
        // from a failure stays empty.
        val deviceUUID = getDeviceUUID().replace("-", "")
        // Null or empty parts are skipped, so Android ID "abc", an empty serial and UUID "X" give
        // "abc|X".
        if (androidId != null && androidId.isNotEmpty()) {
            deviceId.append(androidId).append("|")
        }
        if (serialNumber != null && serialNumber.isNotEmpty()) {
            deviceId.append(serialNumber).append("|")
        }
        if (deviceUUID.isNotEmpty()) {
            deviceId.append(deviceUUID)
        }
        if (deviceId.isNotEmpty()) {
            try {
                val deviceString: String = deviceId.toString()
                val bytes: ByteArray = getHashByString(deviceString)
                val hashedDeviceId: String = bytesToHex(bytes)
                // A failed digest gives an empty array, bytesToHex turns that into "", and this
                // check then sends control to the random fallback below.
                if (hashedDeviceId.isNotEmpty()) {
                    return md5(hashedDeviceId)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return md5(UUID.randomUUID().toString().replace("-", ""))
    }

    /**
     * 获取AndroidId
     * 获取失败返回空，不返回null
     *
     * @param context 为了获取AndroidId，需要Context
     */
    private fun getAndroidId(context: Context): String? {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 获取设备序列号
     * 获取失败返回空，不返回null
     */
    private fun getSERIAL(): String? {
        try {
            return Build.SERIAL
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 根据设备硬件信息生成UUID
     * 获取失败返回空，不返回null
     */
    private fun getDeviceUUID(): String {
        return try {
            // Each length % 10 adds exactly one digit, so the id is the fixed prefix followed by
            // eight digits; for example, a BOARD of length 12 contributes "2".
            val id: String =
                "3883756" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.HARDWARE.length % 10 + Build.ID.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.SERIAL.length % 10
            // The Int hash codes are sign-extended to Long, so a negative hash fills the upper 32
            // bits of that half with ones.
            UUID(id.hashCode().toLong(), Build.SERIAL.hashCode().toLong()).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 通过SHA1算法，生成摘要
     *
     * @param data 待处理数据
     * @return 摘要字节数组，失败时为空数组
     */
    private fun getHashByString(data: String): ByteArray {
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("SHA1")
            messageDigest.reset()
            messageDigest.update(data.toByteArray(charset("UTF-8")))
            return messageDigest.digest()
        } catch (e: Exception) {
            return "".toByteArray()
        }
    }

    /**
     * 转16进制字符串，结果大写
     *
     * @param data 字节数组
     * @return 字符串
     */
    private fun bytesToHex(data: ByteArray): String {
        val stringBuilder: StringBuilder = StringBuilder()
        data.forEach {
            // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"), and a single digit
            // such as "a" is padded to "0a"; a 20-byte SHA-1 digest gives 40 characters.
            var hex: String = Integer.toHexString(it.toInt() and 0xFF)
            if (hex.length == 1) {
                stringBuilder.append("0")
            }
            stringBuilder.append(hex)
        }
        return stringBuilder.toString().uppercase(Locale.CHINA)
    }

    /**
     * 生成md5摘要，结果小写
     *
     * @param str 原字符串
     * @return md5字符串
     */
    fun md5(str: String): String {
        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(str.toByteArray())
            val digest: ByteArray = messageDigest.digest()
            // 16是表示转换为16进制数
            val hexString: StringBuilder = java.lang.StringBuilder()
            digest.forEach {
                val i: Int = it.toInt() and 0xFF
                // Values below 0x10 need a leading zero, so the 16-byte MD5 digest always yields
                // 32 lowercase hex characters; any exception returns "".
                if (i < 0x10) {
                    hexString.append("0")
                }
                hexString.append(Integer.toHexString(i))
            }
            return hexString.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
