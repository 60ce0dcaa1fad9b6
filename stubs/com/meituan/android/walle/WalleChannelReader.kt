// Stand-in for Meituan Walle's WalleChannelReader (com.meituan.android.walle, not served by any
// registry). It reads the channel from the installed APK: the APK Signing Block (v2 signature
// block, just before the ZIP central directory) may carry an id-value pair whose value is JSON
// text such as {"channel":"store1"}. No APK, no signing block or no such pair gives null.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {

    /** Id of the channel pair in the APK Signing Block. */
    const val CHANNEL_BLOCK_ID = 0x71777777

    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_MIN_SIZE = 22
    private const val BLOCK_MAGIC = "APK Sig Block 42"

    @JvmStatic
    fun getChannelInfo(context: Context): ChannelInfo? {
        val path = context.applicationInfo?.sourceDir ?: context.packageCodePath ?: return null
        val apk = File(path)
        if (!apk.isFile) return null
        return try {
            val json = RandomAccessFile(apk, "r").use { readChannelBlock(it) } ?: return null
            val obj = JSONObject(json)
            // Keys other than "channel" are dropped here, while Walle keeps them in the channel
            // info as extra info.
            ChannelInfo(if (obj.has("channel")) obj.getString("channel") else null)
        } catch (e: Exception) {
            null
        }
    }

    private fun readChannelBlock(file: RandomAccessFile): String? {
        val length = file.length()
        if (length < EOCD_MIN_SIZE) return null
        // The End Of Central Directory record ends the file, after a comment of at most 65535 bytes.
        val tailSize = minOf(length, (EOCD_MIN_SIZE + 0xFFFF).toLong()).toInt()
        val tail = ByteArray(tailSize)
        file.seek(length - tailSize)
        file.readFully(tail)
        val tailBuf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
        var eocd = -1
        for (i in tailSize - EOCD_MIN_SIZE downTo 0) {
            if (tailBuf.getInt(i) == EOCD_SIGNATURE) {
                eocd = i
                break
            }
        }
        if (eocd < 0) return null
        val centralDirOffset = tailBuf.getInt(eocd + 16).toLong() and 0xFFFFFFFFL
        if (centralDirOffset < 24) return null
        // The block ends with its size (8 bytes) and the 16-byte magic.
        val footer = ByteArray(24)
        file.seek(centralDirOffset - 24)
        file.readFully(footer)
        val footerBuf = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN)
        if (String(footer, 8, 16, Charsets.US_ASCII) != BLOCK_MAGIC) return null
        val blockSize = footerBuf.getLong(0)
        val blockStart = centralDirOffset - blockSize - 8
        if (blockSize < 24 || blockStart < 0) return null
        // Pairs lie between the leading size field and the footer.
        val pairs = ByteArray((blockSize - 24).toInt())
        file.seek(blockStart + 8)
        file.readFully(pairs)
        val buf = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
        while (buf.remaining() >= 12) {
            val pairLength = buf.getLong()
            if (pairLength < 4 || pairLength > buf.remaining()) return null
            val id = buf.getInt()
            val value = ByteArray((pairLength - 4).toInt())
            buf.get(value)
            if (id == CHANNEL_BLOCK_ID) return String(value, Charsets.UTF_8)
        }
        return null
    }
}
