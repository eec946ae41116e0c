/*
 * Extension that fetches a payment's status by reference with a GET. It first requires store code,
 * license key and reference to be non-blank, and trims all three. store_id and user_id are sent
 * only when positive. Each step is logged under the SubscriptionPayment tag. The reply goes
 * through the class's parsePaymentStatus, with the trimmed reference as fallback. A failure is
 * logged with its exception class, a redacted message and up to four stack frames.
 */
package com.zalbetro.kopishoppos.subscription

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CentralAdminClient.getPaymentStatus(
    reference: String,
    storeCode: String,
    licenseKey: String,
    storeId: Long? = null,
    userId: Long? = null
): Result<RemotePaymentStatus> = withContext(Dispatchers.IO) {
    // Logs only whether store code and license key are present, never their values.
    Log.d("SubscriptionPayment", "getPaymentStatus entered reference=${reference.trim()} storeCodePresent=${storeCode.isNotBlank()} licenseKeyPresent=${licenseKey.isNotBlank()}")
    // require failures and network errors both end as Result.failure. onFailure only logs and
    // returns the same Result.
    runCatching {
        val safeReference = reference.trim()
        Log.d("SubscriptionPayment", "getPaymentStatus step=validate_store_code reference=$safeReference")
        require(storeCode.isNotBlank()) { "Kode Toko wajib diisi." }
        Log.d("SubscriptionPayment", "getPaymentStatus step=validate_license_key reference=$safeReference")
        require(licenseKey.isNotBlank()) { "License Key wajib diisi." }
        Log.d("SubscriptionPayment", "getPaymentStatus step=validate_reference reference=$safeReference")
        // The untrimmed reference is checked here, but a blank reference is still blank after
        // trimming, so the outcome is the same.
        require(reference.isNotBlank()) { "Payment reference wajib diisi." }
        Log.d("SubscriptionPayment", "getPaymentStatus step=encode_reference reference=$safeReference")
        // Plain form encoding, so a space in the reference becomes '+', not %20.
        val encodedReference = URLEncoder.encode(safeReference, Charsets.UTF_8.name())
        Log.d("SubscriptionPayment", "getPaymentStatus step=build_query reference=$safeReference")
        val query = buildString {
            append("store_code=").append(URLEncoder.encode(storeCode.trim(), Charsets.UTF_8.name()))
            append("&license_key=").append(URLEncoder.encode(licenseKey.trim(), Charsets.UTF_8.name()))
            if (storeId != null && storeId > 0) append("&store_id=").append(storeId)
            if (userId != null && userId > 0) append("&user_id=").append(userId)
        }
        Log.d("SubscriptionPayment", "getPaymentStatus before GET reference=$safeReference")
        val connection = (URL("${baseUrl.trimEnd('/')}/api/subscription/payments/$encodedReference?$query")
            .openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 20000
            readTimeout = 20000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("X-Central-Key", "YOUR_CENTRAL_KEY")
        }
        try {
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.use { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).readText() }.orEmpty()
            Log.d("SubscriptionPayment", "getPaymentStatus HTTP status=$status reference=$safeReference")
            // The logged path leaves out the query, which holds the license key. Store code
            // presence is passed as true because it was already required.
            logResponse("GET /api/subscription/payments/$encodedReference", status, true)
            if (status !in 200..299) {
                throw IllegalArgumentException(parseError(body, licenseKey) ?: "Status pembayaran tidak dapat dimuat (HTTP $status).")
            }
            val json = JSONObject(body)
            val data = json.optJSONObject("data") ?: json
            val paymentObject = data.optJSONObject("payment") ?: json.optJSONObject("payment")
            // The returned status comes from parsePaymentStatus over a fresh parse of the body.
            return@runCatching parsePaymentStatus(JSONObject(body), safeReference).also { parsed ->
                Log.d("SubscriptionPayment", "getPaymentStatus parsed reference=${parsed.reference} status=${parsed.status} paymentStatus=${parsed.paymentStatus ?: "<missing>"}")
            }
        } finally {
            // Runs on success and on every exception after the connection was opened.
            connection.disconnect()
        }
    }
    .onFailure { failure ->
        Log.d("SubscriptionPayment", "getPaymentStatus failure reference=${reference.trim()} error=${failure::class.simpleName ?: "unknown"} message=${safeSubscriptionDiagnosticMessage(failure)} stack=${failure.stackTrace.take(4).joinToString(";") { "${it.className}.${it.methodName}:${it.lineNumber}" }}")
    }
}
