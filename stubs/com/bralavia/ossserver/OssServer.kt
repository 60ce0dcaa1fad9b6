// Stand-in for the Aliyun OSS service (not reachable here): a small working object store on loopback
// built on the JDK's HTTP server. It is a stand-in, not Aliyun code. It checks the V1 signature
// ("OSS id:sig" header or OSSAccessKeyId/Expires/Signature query) with the secrets it is given,
// stores PUT objects, serves GET before a signed URL expires, and for an upload carrying
// x-oss-callback posts the callback body (its ${…} variables filled in) to callbackUrl and returns
// that reply. It also serves CALLBACK_PATH itself: it keeps each body posted there and echoes it.
package com.bralavia.ossserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * A loopback HTTP object store: start must run before port, endpoint or callbackUrl are read, and
 * port 0 picks a free one. Posts to CALLBACK_PATH are recorded in callbacks and echoed back. Any
 * other request gets its bucket and key from the path or the Host name, then authError checks the
 * header or query-string signature. A PUT stores the body in objects under "bucket/key", and may
 * post a filled-in callback body and return that reply. A GET returns what was stored, and each
 * failure gets an XML error body.
 */
class OssServer(private val secrets: Map<String, String>) {

    class StoredObject(val bytes: ByteArray, val contentType: String, val etag: String)

    /** "bucket/object" -> what was stored. */
    val objects = ConcurrentHashMap<String, StoredObject>()
    /** Bodies posted to CALLBACK_PATH, oldest first. */
    val callbacks = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port"
    val callbackUrl: String get() = "$endpoint$CALLBACK_PATH"

    fun start(port: Int = 0): OssServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // The callback may be posted back to this same server, so requests must not share one thread.
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "oss-server").apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                error(ex, 500, "InternalError", e.toString())
            } finally {
                ex.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        if (ex.requestMethod == "POST" && path == CALLBACK_PATH) {
            val body = String(ex.requestBody.readBytes(), Charsets.UTF_8)
            callbacks.add(body)
            send(ex, 200, "application/json", body.toByteArray(Charsets.UTF_8))
            return
        }
        // Path style (http://127.0.0.1:port/bucket/object) or virtual host (bucket.host/object).
        val host = (ex.requestHeaders.getFirst("Host") ?: "").substringBefore(':')
        val virtual = host.isNotEmpty() && host != "localhost" && !host.matches(Regex("[0-9.]+"))
        val rest = decode(path.removePrefix("/"))
        val bucket = if (virtual) host.substringBefore('.') else rest.substringBefore('/')
        val key = if (virtual) rest else rest.substringAfter('/', "")
        if (bucket.isEmpty() || key.isEmpty()) return error(ex, 400, "InvalidArgument", "bucket and object are required")
        val query = parseQuery(ex.requestURI.rawQuery)
        authError(ex, bucket, key, query)?.let { return error(ex, 403, it.first, it.second) }
        // Only PUT and GET are served here, and any other method answers 405, unlike OSS, which
        // also serves DELETE, HEAD and others.
        when (ex.requestMethod) {
            "PUT" -> put(ex, bucket, key)
            "GET" -> {
                val obj = objects["$bucket/$key"] ?: return error(ex, 404, "NoSuchKey", "The specified key does not exist.")
                ex.responseHeaders.add("ETag", "\"${obj.etag}\"")
                send(ex, 200, obj.contentType, obj.bytes)
            }
            else -> error(ex, 405, "MethodNotAllowed", "${ex.requestMethod} is not supported")
        }
    }

    private fun put(ex: HttpExchange, bucket: String, key: String) {
        val bytes = ex.requestBody.readBytes()
        val md5 = MessageDigest.getInstance("MD5").digest(bytes)
        ex.requestHeaders.getFirst("Content-MD5")?.let {
            if (it != Base64.getEncoder().encodeToString(md5)) return error(ex, 400, "InvalidDigest", "Content-MD5 does not match the body")
        }
        val etag = md5.joinToString("") { "%02X".format(it) }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: "application/octet-stream"
        objects["$bucket/$key"] = StoredObject(bytes, type, etag)
        ex.responseHeaders.add("ETag", "\"$etag\"")
        ex.responseHeaders.add("x-oss-hash-crc64ecma", java.lang.Long.toUnsignedString(crc64(bytes)))
        val callback = ex.requestHeaders.getFirst("x-oss-callback")
            ?: return send(ex, 200, null, ByteArray(0))
        val param = JSONObject(String(Base64.getDecoder().decode(callback), Charsets.UTF_8))
        val vars = ex.requestHeaders.getFirst("x-oss-callback-var")
            ?.let { JSONObject(String(Base64.getDecoder().decode(it), Charsets.UTF_8)) } ?: JSONObject()
        val bodyType = param.optString("callbackBodyType", "application/x-www-form-urlencoded")
        val form = bodyType.startsWith("application/x-www-form-urlencoded")
        val values = mapOf("bucket" to bucket, "object" to key, "etag" to etag, "size" to bytes.size.toString(), "mimeType" to type) +
            vars.keys().asSequence().filter { it.startsWith("x:") }.associateWith { vars.getString(it) }
        val body = Regex("\\$\\{([^}]*)}").replace(param.getString("callbackBody")) { m ->
            val v = values[m.groupValues[1]] ?: ""
            if (form) URLEncoder.encode(v, "UTF-8") else v
        }
        val reply = try {
            // Only the URL before the first ';' is tried, unlike OSS, which accepts several
            // ';'-separated callback URLs and tries them in turn.
            postCallback(param.getString("callbackUrl").substringBefore(';'), bodyType, body)
        } catch (e: Exception) {
            // As OSS does: the object stays stored, the upload answers 203 CallbackFailed.
            return error(ex, 203, "CallbackFailed", "Error status : -1. ${e.message}")
        }
        send(ex, 200, "application/json", reply)
    }

    /**
     * The callback is posted without a signature, unlike OSS, which signs callback requests and
     * names its public key in an x-oss-pub-key-url header.
     */
    private fun postCallback(url: String, bodyType: String, body: String): ByteArray {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.setRequestProperty("Content-Type", bodyType)
        conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        if (conn.responseCode != 200) throw IllegalStateException("callback answered ${conn.responseCode}")
        return conn.inputStream.use { it.readBytes() }
    }

    /** null when the request is signed by a known key and (for a URL) not expired, else code and message. */
    private fun authError(ex: HttpExchange, bucket: String, key: String, query: Map<String, String>): Pair<String, String>? {
        val headers = ex.requestHeaders
        val auth = headers.getFirst("Authorization")
        val id: String
        val signature: String
        val dateOrExpires: String
        if (auth != null) {
            if (!auth.startsWith("OSS ")) return "InvalidArgument" to "Authorization must be OSS id:signature"
            id = auth.removePrefix("OSS ").substringBefore(':')
            signature = auth.substringAfter(':')
            // The Date is only signed, never checked against the clock, unlike OSS, which refuses
            // a Date more than 15 minutes off with RequestTimeTooSkewed.
            dateOrExpires = headers.getFirst("Date") ?: ""
        } else {
            id = query["OSSAccessKeyId"] ?: return "AccessDenied" to "Anonymous access is forbidden."
            signature = query["Signature"] ?: ""
            dateOrExpires = query["Expires"] ?: ""
            val expires = dateOrExpires.toLongOrNull() ?: return "AccessDenied" to "Expires is required."
            if (expires < System.currentTimeMillis() / 1000) return "AccessDenied" to "Request has expired."
        }
        val secret = secrets[id] ?: return "InvalidAccessKeyId" to "The OSS Access Key Id you provided does not exist."
        val ossHeaders = headers.entries.map { it.key.lowercase() to it.value.joinToString(",") }
            .filter { it.first.startsWith("x-oss-") }.sortedBy { it.first }
            .joinToString("") { "${it.first}:${it.second}\n" }
        val sub = query.filterKeys { it in SUB_RESOURCES }.toSortedMap()
            .entries.joinToString("&") { if (it.value.isEmpty()) it.key else "${it.key}=${it.value}" }
        val resource = "/$bucket/$key" + if (sub.isEmpty()) "" else "?$sub"
        val toSign = "${ex.requestMethod}\n${headers.getFirst("Content-MD5") ?: ""}\n${headers.getFirst("Content-Type") ?: ""}\n" +
            "$dateOrExpires\n$ossHeaders$resource"
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
        val expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toByteArray(Charsets.UTF_8)))
        return if (expected == signature) null
        else "SignatureDoesNotMatch" to "The request signature we calculated does not match the signature you provided."
    }

    private fun error(ex: HttpExchange, status: Int, code: String, message: String) {
        val xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>$code</Code>\n  <Message>$message</Message>\n" +
            "  <RequestId>${requestId(ex)}</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n"
        send(ex, status, "application/xml", xml.toByteArray(Charsets.UTF_8))
    }

    private fun send(ex: HttpExchange, status: Int, type: String?, bytes: ByteArray) {
        requestId(ex)
        if (type != null) ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun requestId(ex: HttpExchange): String =
        ex.responseHeaders.getFirst("x-oss-request-id")
            ?: UUID.randomUUID().toString().replace("-", "").uppercase().also { ex.responseHeaders.set("x-oss-request-id", it) }

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split('&')?.filter { it.isNotEmpty() }?.associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
            ?: emptyMap()

    companion object {
        const val CALLBACK_PATH = "/callback"
        private val SUB_RESOURCES = setOf("acl", "uploads", "uploadId", "partNumber", "append", "position", "tagging",
            "symlink", "restore", "security-token", "x-oss-process", "response-content-type", "response-content-language",
            "response-expires", "response-cache-control", "response-content-disposition", "response-content-encoding")

        /** CRC-64/ECMA-182 as OSS reports it (reflected, all-ones start and end). */
        fun crc64(bytes: ByteArray): Long {
            var crc = -1L
            for (b in bytes) {
                crc = crc xor (b.toLong() and 0xff)
                repeat(8) { crc = if (crc and 1L != 0L) (crc ushr 1) xor -0x3693a86a2878f0beL else crc ushr 1 }
            }
            return crc.inv()
        }
    }
}
