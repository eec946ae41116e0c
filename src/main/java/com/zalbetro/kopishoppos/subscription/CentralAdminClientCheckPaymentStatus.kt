/*
 * Asks Central Admin for the current state of a subscription payment by POSTing store credentials
 * to a check-status endpoint for that reference, on the IO dispatcher, and returns a Result. Each
 * validation step and any final failure are logged under the SubscriptionPayment tag. A 2xx body
 * goes to parsePaymentStatus. A 4xx body is first offered to normalizePendingCheckStatusResponse,
 * so a pending payment can still yield a status. Any other failure becomes an
 * IllegalArgumentException with a parsed or generic message, and the connection is disconnected
 * either way.
 */
package com.zalbetro.kopishoppos.subscription

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CentralAdminClient.checkPaymentStatus(
    reference: String,
    storeCode: String,
    licenseKey: String,
    storeId: Long? = null,
    userId: Long? = null
): Result<RemotePaymentStatus> = withContext(Dispatchers.IO) {
    // This is logged before validation, so blank input still leaves a trace. Only the presence of
    // the credentials is logged, not their values.
    Log.d(
        "SubscriptionPayment",
        "checkPaymentStatus entered reference=${reference.trim()} storeCodePresent=${storeCode.isNotBlank()} licenseKeyPresent=${licenseKey.isNotBlank()}"
    )
    val result = runCatching {
        Log.d(
            "SubscriptionPayment",
            "checkPaymentStatus step=validate_store_code reference=${reference.trim()}"
        )
        // require throws IllegalArgumentException, which runCatching captures. The checks run in
        // the order store code, license key, reference, so only the first missing field's message
        // is returned.
        require(storeCode.isNotBlank()) { "Kode Toko wajib diisi." }
        Log.d(
            "SubscriptionPayment",
            "checkPaymentStatus step=validate_license_key reference=${reference.trim()}"
        )
        require(licenseKey.isNotBlank()) { "License Key wajib diisi." }
        Log.d(
            "SubscriptionPayment",
            "checkPaymentStatus step=validate_reference reference=${reference.trim()}"
        )
        require(reference.isNotBlank()) { "Payment reference wajib diisi." }

        // The trimmed reference is used both in the path and as the fallback reference passed to
        // the parsers.
        val path = "/api/subscription/payments/${encodePathSegment(reference.trim())}/check-status"
        Log.d(
            "SubscriptionPayment",
            "checkPaymentStatus step=open_connection reference=${reference.trim()}"
        )
        val connection = openJsonConnection(path, "POST", true)
        try {
            val payload = JSONObject().apply {
                put("store_code", storeCode.trim())
                put("license_key", licenseKey.trim())
                if (storeId != null && storeId > 0L) {
                    put("store_id", storeId)
                }
                if (userId != null && userId > 0L) {
                    put("user_id", userId)
                }
            }.toString()
            connection.outputStream.use { output ->
                output.write(payload.toByteArray())
            }
            val status = connection.responseCode
            val body = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader()
                ?.use { it.readText() }
                .orEmpty()
            // logResponse receives the status but not the body.
            logResponse("POST $path", status, true)
            if (status !in 200..299) {
                // A 4xx reply may still describe a payment that is only pending.
                val pendingStatus = if (status in 400..499) {
                    normalizePendingCheckStatusResponse(body, reference.trim())
                } else {
                    null
                }
                if (pendingStatus != null) {
                    Log.d(
                        "SubscriptionPayment",
                        "checkPaymentStatus normalized pending reference=${pendingStatus.reference} http=$status"
                    )
                    // This exits runCatching with a successful value, and the finally block still
                    // disconnects.
                    return@runCatching pendingStatus
                }
                throw IllegalArgumentException(
                    parseError(body, licenseKey, storeCode)
                        ?: "Rekonsiliasi pembayaran tidak dapat dimuat (HTTP $status)."
                )
            }
            // A non-object body makes JSONObject throw, and the result becomes a failure.
            parsePaymentStatus(JSONObject(body), reference.trim())
        } finally {
            connection.disconnect()
        }
    }
    // The failure log records the exception class, a sanitized message and the top four stack
    // frames. The result is returned unchanged either way.
    val error = result.exceptionOrNull()
    if (error != null) {
        Log.d(
            "SubscriptionPayment",
            "checkPaymentStatus failure reference=${reference.trim()} error=${error::class.simpleName ?: "unknown"} message=${safeSubscriptionDiagnosticMessage(error)} stack=${error.stackTrace.take(4).joinToString(";") { "${it.className}.${it.methodName}:${it.lineNumber}" }}"
        )
    }
    result
}
