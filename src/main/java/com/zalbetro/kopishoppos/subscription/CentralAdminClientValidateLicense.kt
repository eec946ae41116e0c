/*
 * Extension that posts the trimmed license key as license_key to the license validation endpoint.
 * store_code is sent only when non-blank, and store_id and user_id only when positive. A 2xx reply
 * goes to parseLicense and any other status to parseError, with the key redacted.
 */
package com.zalbetro.kopishoppos.subscription

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CentralAdminClient.validateLicense(
    licenseKey: String,
    storeCode: String?,
    storeId: Long?,
    userId: Long?
): Result<RemoteLicense> = withContext(Dispatchers.IO) {
    runCatching {
        // A blank key fails before any connection is opened.
        require(licenseKey.isNotBlank()) { "API key aktivasi wajib diisi." }
        val endpoint = URL("${baseUrl.trimEnd('/')}/api/license/validate")
        val connection = (endpoint.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 20000
            readTimeout = 20000
            doOutput = true
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-Central-Key", "YOUR_CENTRAL_KEY")
        }
        try {
            val payload = JSONObject().apply {
                put("license_key", licenseKey.trim())
                storeCode?.takeIf(String::isNotBlank)?.let { put("store_code", it.trim()) }
                storeId?.takeIf { it > 0 }?.let { put("store_id", it) }
                userId?.takeIf { it > 0 }?.let { put("user_id", it) }
            }.toString()
            // The body must be written before responseCode is read, which sends the request.
            connection.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.use { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }.orEmpty()
            logResponse("POST /api/license/validate", status, storeCode?.isNotBlank() == true)
            if (status !in 200..299) {
                throw IllegalArgumentException(parseError(body, licenseKey) ?: "Central Admin menolak aktivasi (HTTP $status).")
            }
            // The trimmed key is the fallback when the reply names none.
            parseLicense(JSONObject(body), licenseKey.trim())
        } finally {
            connection.disconnect()
        }
    }
}
