/*
 * Asks Central Admin to cancel a subscription payment by POSTing the store code, license key and
 * optional ids to a cancel endpoint for that payment reference, on the IO dispatcher, and returns
 * the outcome as a Result. Inputs are trimmed and checked first. The reply is then read and
 * searched for its fields at the top level, under "data" and under "payment". The call succeeds
 * only when the final status is "paid", or "cancelled" together with a true success flag. The
 * connection is disconnected on every path.
 */
package com.zalbetro.kopishoppos.subscription

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun CentralAdminClient.cancelPayment(
    paymentReference: String,
    storeCode: String,
    licenseKey: String,
    storeId: Long? = null,
    userId: Long? = null
): Result<RemotePaymentCancellation> = withContext(Dispatchers.IO) {
    // Validation errors, network exceptions and JSON parse failures all end up as a failed Result
    // instead of being thrown to the caller.
    runCatching {
        val reference = paymentReference.trim()
        val normalizedStoreCode = storeCode.trim()
        val normalizedLicenseKey = licenseKey.trim()
        if (reference.isBlank()) {
            throw IllegalArgumentException("Payment reference wajib diisi.")
        }
        if (normalizedStoreCode.isBlank()) {
            throw IllegalArgumentException("Kode toko wajib tersedia.")
        }
        if (normalizedLicenseKey.isBlank()) {
            throw IllegalArgumentException("License key wajib tersedia.")
        }
        val path = "/api/subscription/payments/${encodePathSegment(reference)}/cancel"
        val connection = openJsonConnection(path, "POST", true)
        try {
            val payload = JSONObject().apply {
                put("store_code", normalizedStoreCode)
                put("license_key", normalizedLicenseKey)
                // Ids are optional: null, zero or negative values are left out of the payload
                // rather than sent.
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
            // Non-2xx replies carry their body on the error stream, and a missing stream yields an
            // empty body.
            val body = (if (status in 200..299) connection.inputStream else connection.errorStream)
                ?.bufferedReader()
                ?.use { it.readText() }
                .orEmpty()
            debugLogger("POST $path payment_reference=$reference status=$status")
            // The message comes from parseError when it yields one, else a generic text with the
            // HTTP code.
            if (status !in 200..299) {
                throw IllegalArgumentException(
                    parseError(body, normalizedLicenseKey, normalizedStoreCode)
                        ?: "Pembatalan pembayaran ditolak Central Admin (HTTP $status)."
                )
            }
            // Even with a 2xx status, an empty or non-object body makes JSONObject throw, which
            // becomes a failed Result.
            val json = JSONObject(body)
            val data = json.optJSONObject("data") ?: json
            // For {"data":{"payment":{...}}} the inner payment object is used, and for a flat
            // reply the top-level object itself is used.
            val invoice = data.optJSONObject("payment") ?: json.optJSONObject("payment") ?: data
            // A top-level success flag takes precedence over one inside data, and with neither
            // present the cancellation counts as unconfirmed.
            val serverConfirmedCancelled = when {
                json.has("success") -> json.optBoolean("success")
                data.has("success") -> data.optBoolean("success")
                else -> false
            }
            val liveStatus = firstNonBlank(
                invoice.optString("status"),
                data.optString("status"),
                json.optString("status")
            ) ?: ""
            // A "paid" status gets past this check even without a success flag, so a settled
            // payment is reported back rather than raised as an error.
            if (!serverConfirmedCancelled && !liveStatus.equals("paid", ignoreCase = true)) {
                throw IllegalArgumentException(
                    firstNonBlank(json.optString("message"), data.optString("message"))
                        ?: "Central Admin belum mengonfirmasi pembatalan pembayaran."
                )
            }
            // Example: success true with status "pending" passes the check above but fails here
            // with "status: pending".
            if (!liveStatus.equals("cancelled", ignoreCase = true) && !liveStatus.equals("paid", ignoreCase = true)) {
                throw IllegalArgumentException(
                    "Pembatalan belum dikonfirmasi Central Admin (status: ${liveStatus.ifBlank { "unknown" }})."
                )
            }
            debugLogger("cancel result reference=$reference status=${liveStatus.lowercase()}")
            // The returned reference falls back to the trimmed input, and the message may be null
            // when neither object has one.
            RemotePaymentCancellation(
                firstNonBlank(
                    invoice.optString("payment_reference"),
                    data.optString("payment_reference"),
                    json.optString("payment_reference")
                ) ?: reference,
                liveStatus,
                firstNonBlank(json.optString("message"), data.optString("message"))
            )
        } finally {
            connection.disconnect()
        }
    }
}
