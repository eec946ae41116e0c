/*
 * Calls the Central Admin HTTP API to list plans and payment methods, validate a license, and
 * create, cancel and check subscription payments. Each suspend call runs on the IO dispatcher
 * inside runCatching, so any thrown exception becomes a failed Result. Each call opens an
 * HttpURLConnection against baseUrl with the key header, writes a JSON body for POSTs, and reads
 * from inputStream on 2xx or from errorStream otherwise. It logs only the endpoint and status
 * through debugLogger, then either throws with a parseError message or parses the JSON. Parsing is
 * tolerant: firstNonBlank and firstNumber search the payment, data and root objects in turn, so
 * several reply shapes are accepted. There is no shared mutable state, and each connection is
 * disconnected in a finally block.
 */
package com.zalbetro.kopishoppos.subscription

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Locale

// Masks license keys, API keys and tokens before the message is logged.
internal fun safeSubscriptionDiagnosticMessage(failure: Throwable): String =
    failure.message.orEmpty()
        .replace(Regex("(?i)(license[_-]?key|api[_-]?key|token)=([^&\\s]+)"), "$1=<redacted>")
        .take(240)
        .ifBlank { "<none>" }

// Central sends ISO-8601 times with an offset ("2025-01-31T10:00:00Z", "…+07:00"); anything else is null.
internal fun parseCentralInstant(value: String): Instant? =
    runCatching { OffsetDateTime.parse(value.trim()).toInstant() }.getOrNull()

// The system property kopishop.centralAdminUrl points the client elsewhere, e.g. at the stand-in in stubs/.
class CentralAdminClient(
    internal val baseUrl: String = System.getProperty("kopishop.centralAdminUrl") ?: DEFAULT_BASE_URL,
    internal val debugLogger: (String) -> Unit = { message -> Log.d(TAG, message) },
) {
    // Endpoint paths are appended to baseUrl after its trailing slash is trimmed, so each path
    // must start with '/'. CENTRAL_API_URL is fixed and does not follow baseUrl.
    companion object {
        /**
         * Used only when the kopishop.centralAdminUrl system property is unset.
         */
        const val DEFAULT_BASE_URL = "https://central-admin.example/"
        const val CENTRAL_API_URL = "https://central-admin.example/"
        /**
         * Sent under CENTRAL_KEY_HEADER on every request this class builds. parseError always
         * removes it from server messages.
         */
        const val CENTRAL_API_KEY = "YOUR_CENTRAL_API_KEY"
        const val CENTRAL_KEY_HEADER = "X-Central-Key"
        const val VALIDATE_LICENSE_PATH = "/api/license/validate"
        const val PAYMENTS_PATH = "/api/subscription/payments"
        const val PLANS_PATH = "/api/subscription/plans"
        const val PAYMENT_METHODS_PATH = "/api/subscription/subscription/payment-methods"
        const val BILLING_URL = "https://central-admin.example/subscription/billing"
        /**
         * Has no /api prefix and is used only by paymentReceiptUrl.
         */
        private const val PAYMENT_RECEIPT_PATH = "/subscription/payment/"
        /**
         * Tag used by the default debugLogger.
         */
        private const val TAG = "SubscriptionAPI"
        /**
         * Applied as both the connect timeout and the read timeout. The read timeout limits each
         * blocking read, not the whole exchange.
         */
        private const val TIMEOUT_MS = 20_000
        /**
         * Used by parseLicense when the subscription object has no usable grace_days.
         */
        private const val DEFAULT_GRACE_DAYS = 14

        /**
         * Builds the link from the fixed CENTRAL_API_URL, not this instance's baseUrl, so it is
         * the same for every client. URLEncoder uses form encoding, so "INV 1/2" becomes
         * "…/subscription/payment/INV+1%2F2", with '+' for the space rather than the %20 that
         * encodePathSegment produces.
         */
        fun paymentReceiptUrl(reference: String): String {
            val encodedReference = URLEncoder.encode(reference, Charsets.UTF_8.name())
            return "${CENTRAL_API_URL.trimEnd('/')}$PAYMENT_RECEIPT_PATH$encodedReference"
        }
    }

    // Returns only active plans with a non-blank code. A successful reply without a recognised
    // plans array gives an empty list, not a failure.
    suspend fun getPlans(): Result<List<SubscriptionPlan>> = withContext(Dispatchers.IO) {
        runCatching {
            val url = URL("${baseUrl.trimEnd('/')}$PLANS_PATH")
            // Built by hand rather than through openJsonConnection, with the same settings and no
            // request body.
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Accept", "application/json")
                setRequestProperty(CENTRAL_KEY_HEADER, CENTRAL_API_KEY)
            }

            try {
                // Reading responseCode sends the request. For 4xx and 5xx replies inputStream
                // would throw, so the body is read from errorStream, which may be null and then
                // gives an empty string.
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                logResponse("GET $PLANS_PATH", code)

                if (code !in 200..299) {
                    // The exception becomes Result.failure through runCatching. The message is the
                    // server's redacted message, or a fallback that names the HTTP code.
                    throw IllegalArgumentException(parseError(response) ?: "Paket belum dapat dimuat (HTTP $code).")
                }

                // A 2xx body that is not a JSON object throws JSONException, which also becomes a
                // failure.
                val root = JSONObject(response)
                // Accepted shapes, tried in order: {"plans":[…]}, {"data":{"plans":[…]}} and
                // {"data":[…]}.
                val plansArray = root.optJSONArray("plans")
                    ?: root.optJSONObject("data")?.optJSONArray("plans")
                    ?: root.optJSONArray("data")
                if (plansArray == null) {
                    emptyList()
                } else {
                    // The filter runs after the codes are trimmed, so a plan whose code is
                    // missing, empty or only spaces is dropped.
                    buildList {
                        for (index in 0 until plansArray.length()) {
                            // Array entries that are not objects are skipped silently.
                            val item = plansArray.optJSONObject(index) ?: continue
                            // A plan without is_active counts as active.
                            val isActive = item.optBoolean("is_active", true)
                            if (!isActive) {
                                continue
                            }
                            // When price or duration_days is missing or unparsable, the defaults
                            // are 0.0 and 30. A name that is blank or the text "null" becomes
                            // empty, and a blank description becomes null. Payment methods are
                            // read from the snake_case key, or from the camelCase key if that is
                            // absent.
                            add(
                                SubscriptionPlan(
                                    code = item.optString("code").trim(),
                                    name = item.optString("name").cleanString(),
                                    price = item.optDouble("price", 0.0),
                                    durationDays = item.optInt("duration_days", 30),
                                    description = item.optString("description").cleanString()
                                        .takeIf { it.isNotBlank() },
                                    paymentMethods = parsePaymentMethods(
                                        item.optJSONArray("payment_methods")
                                            ?: item.optJSONArray("paymentMethods")
                                    ),
                                )
                            )
                        }
                    }.filter { it.code.isNotBlank() }
                }
            } finally {
                // Runs whether parsing succeeded or threw, so the connection is always released.
                connection.disconnect()
            }
        }
    }

    // Returns the global payment method list. The array is read from the first match among
    // payment_methods, methods and paymentMethods at the top level, then the same three keys
    // inside data, then data itself as an array.
    suspend fun getPaymentMethods(): Result<List<PaymentMethodOption>> = withContext(Dispatchers.IO) {
        runCatching {
            val url = URL("${baseUrl.trimEnd('/')}$PAYMENT_METHODS_PATH")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                setRequestProperty("Accept", "application/json")
                setRequestProperty(CENTRAL_KEY_HEADER, CENTRAL_API_KEY)
            }

            try {
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                logResponse("GET $PAYMENT_METHODS_PATH", code)
                if (code !in 200..299) {
                    throw IllegalArgumentException(parseError(response)
                        ?: "Metode pembayaran belum dapat dimuat (HTTP $code).")
                }

                val root = JSONObject(response)
                val methodsArray = root.optJSONArray("payment_methods")
                    ?: root.optJSONArray("methods")
                    ?: root.optJSONArray("paymentMethods")
                    ?: root.optJSONObject("data")?.optJSONArray("payment_methods")
                    ?: root.optJSONObject("data")?.optJSONArray("methods")
                    ?: root.optJSONObject("data")?.optJSONArray("paymentMethods")
                    ?: root.optJSONArray("data")
                // When no array was found, methodsArray is null and this returns an empty list
                // instead of failing.
                parsePaymentMethods(methodsArray)
            } finally {
                connection.disconnect()
            }
        }
    }

    // Sends the key as "key". store_code is sent only when non-blank; store_id and user_id are
    // sent only when non-null. A 2xx reply can still fail, because parseLicense throws when the
    // license is not marked valid.
    suspend fun validateLicense(
        licenseKey: String,
        storeCode: String? = null,
        storeId: Long? = null,
        userId: Long? = null,
    ): Result<RemoteLicense> = withContext(Dispatchers.IO) {
        runCatching {
            // sendBody sets doOutput and the JSON Content-Type. Both must be set before the output
            // stream is opened.
            val connection = openJsonConnection(VALIDATE_LICENSE_PATH, "POST", sendBody = true)

            try {
                val payload = JSONObject().apply {
                    put("key", licenseKey)
                    storeCode?.takeIf { it.isNotBlank() }?.let { put("store_code", it) }
                    storeId?.let { put("store_id", it) }
                    userId?.let { put("user_id", it) }
                }
                // The writer is closed by use before responseCode is read. The body must be fully
                // written first, because reading the response ends the request.
                BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use {
                    it.write(payload.toString())
                }

                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                // Logs only whether a store code was given, never the code or the key.
                logResponse(
                    endpoint = "POST $VALIDATE_LICENSE_PATH",
                    status = code,
                    storeCodePresent = !storeCode.isNullOrBlank(),
                )

                if (code !in 200..299) {
                    // parseError removes the license key and the API key from the server's message
                    // before it reaches the caller.
                    throw IllegalArgumentException(parseError(response, licenseKey)
                        ?: "Aktivasi gagal (HTTP $code).")
                }
                parseLicense(JSONObject(response), licenseKey)
            } finally {
                connection.disconnect()
            }
        }
    }

    // Optional text fields are omitted when null or blank, while storeId and userId are omitted
    // only when null. The reply is parsed leniently into a RemotePayment, and a missing payment
    // reference counts as failure.
    suspend fun createPayment(
        planCode: String,
        paymentMethod: String,
        storeCode: String,
        licenseKey: String? = null,
        storeName: String,
        ownerName: String? = null,
        email: String,
        phone: String? = null,
        storeId: Long? = null,
        userId: Long? = null,
    ): Result<RemotePayment> = withContext(Dispatchers.IO) {
        runCatching {
            val connection = openJsonConnection(PAYMENTS_PATH, "POST", sendBody = true)

            try {
                val payload = JSONObject().apply {
                    put("plan_code", planCode)
                    put("payment_method", paymentMethod)
                    put("store_code", storeCode)
                    licenseKey?.takeIf { it.isNotBlank() }?.let { put("license_key", it) }
                    put("store_name", storeName)
                    ownerName?.takeIf { it.isNotBlank() }?.let { put("owner_name", it) }
                    put("email", email)
                    phone?.takeIf { it.isNotBlank() }?.let { put("phone", it) }
                    storeId?.let { put("store_id", it) }
                    userId?.let { put("user_id", it) }
                }
                BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use {
                    it.write(payload.toString())
                }

                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                logResponse("POST $PAYMENTS_PATH", code, storeCode.isNotBlank())

                if (code !in 200..299) {
                    throw IllegalArgumentException(
                        parseError(response, licenseKey.orEmpty())
                            ?: "Pembayaran belum dapat dibuat (HTTP $code)."
                    )
                }

                // data falls back to root. payment falls back to data.payment, then root.payment,
                // then data itself. For example, {"data":{"payment_reference":"P1"}} resolves
                // payment to data, giving reference P1.
                val root = JSONObject(response)
                val data = root.optJSONObject("data") ?: root
                val payment = data.optJSONObject("payment") ?: root.optJSONObject("payment") ?: data
                // Defaults: status "pending", the requested payment method, and amount 0.0 when no
                // amount parses. Timestamps that are not ISO-8601 with an offset become null
                // through parseCentralInstant.
                RemotePayment(
                    paymentUrl = null,
                    reference = firstNonBlank(
                        payment.optString("payment_reference"),
                        payment.optString("reference"),
                    ) ?: throw IllegalStateException("Central Admin tidak mengembalikan referensi pembayaran."),
                    status = firstNonBlank(payment.optString("status")) ?: "pending",
                    paymentMethod = firstNonBlank(payment.optString("payment_method")) ?: paymentMethod,
                    amount = firstNumber(payment, "amount", data, "amount", root, "amount") ?: 0.0,
                    qrUrl = firstNonBlank(
                        payment.optString("qr_url"),
                        payment.optString("qr_image"),
                        data.optString("qr_url"),
                        data.optString("qr_image"),
                        root.optString("qr_url"),
                        root.optString("qr_image"),
                    ),
                    qrisContent = firstNonBlank(
                        payment.optString("qris_content"),
                        payment.optString("qr_content"),
                        data.optString("qris_content"),
                        data.optString("qr_content"),
                        root.optString("qris_content"),
                        root.optString("qr_content"),
                    ),
                    providerStatus = firstNonBlank(
                        payment.optString("provider_status"),
                        data.optString("provider_status"),
                        root.optString("provider_status"),
                    ),
                    providerExpiresAt = firstNonBlank(
                        payment.optString("provider_expires_at"),
                        data.optString("provider_expires_at"),
                        root.optString("provider_expires_at"),
                    )?.let(::parseCentralInstant),
                    expiresAt = firstNonBlank(
                        payment.optString("expires_at"),
                        data.optString("expires_at"),
                        root.optString("expires_at"),
                    )?.let(::parseCentralInstant),
                    accountNumber = firstNonBlank(
                        payment.optString("account_number"),
                        data.optString("account_number"),
                        root.optString("account_number"),
                    ),
                    accountName = firstNonBlank(
                        payment.optString("account_name"),
                        data.optString("account_name"),
                        root.optString("account_name"),
                    ),
                )
            } finally {
                connection.disconnect()
            }
        }
    }

    suspend fun cancelPayment(
        paymentReference: String,
        storeCode: String,
        licenseKey: String,
        storeId: Long? = null,
        userId: Long? = null,
    ): Result<RemotePaymentCancellation> = withContext(Dispatchers.IO) {
        runCatching {
            // The reference is encoded as one path segment, so "A B/C" becomes "A%20B%2FC" and
            // cannot add path levels.
            val endpoint = "$PAYMENTS_PATH/${encodePathSegment(paymentReference)}/cancel"
            val connection = openJsonConnection(endpoint, "POST", sendBody = true)

            try {
                val payload = JSONObject().apply {
                    put("store_code", storeCode)
                    put("license_key", licenseKey)
                    storeId?.let { put("store_id", it) }
                    userId?.let { put("user_id", it) }
                    put("reason", "user_cancelled")
                }
                BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use {
                    it.write(payload.toString())
                }

                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                logResponse("POST $endpoint", code, storeCode.isNotBlank())

                // 2xx and 409 both give success. Every other status is a failure.
                when (code) {
                    in 200..299 -> {
                        // An empty 2xx body is treated as {}, so every field falls back: the
                        // requested reference, status "cancelled" and the default message.
                        val root = JSONObject(response.ifBlank { "{}" })
                        val data = root.optJSONObject("data") ?: root
                        val payment = data.optJSONObject("payment") ?: root.optJSONObject("payment") ?: data
                        RemotePaymentCancellation(
                            reference = firstNonBlank(
                                payment.optString("payment_reference"),
                                data.optString("payment_reference"),
                                root.optString("payment_reference"),
                            ) ?: paymentReference,
                            status = firstNonBlank(
                                payment.optString("status"),
                                data.optString("status"),
                                root.optString("status"),
                            ) ?: "cancelled",
                            paymentStatus = firstNonBlank(
                                payment.optString("payment_status"),
                                data.optString("payment_status"),
                                root.optString("payment_status"),
                            ),
                            message = firstNonBlank(root.optString("message"))
                                ?: "Pembayaran sudah dibatalkan.",
                        )
                    }
                    // A 409 is taken to mean the payment was already cancelled. The body is not
                    // read, and a fixed cancelled result is returned.
                    409 -> RemotePaymentCancellation(
                        reference = paymentReference,
                        status = "cancelled",
                        paymentStatus = "cancelled",
                        message = "Pembayaran sudah dibatalkan sebelumnya. Silakan buat pembayaran baru jika masih ingin berlangganan.",
                    )
                    else -> throw IllegalArgumentException(
                        parseError(response, licenseKey) ?: "Pembayaran belum dapat dibatalkan (HTTP $code)."
                    )
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    // Reads the current payment state with a GET. storeId and userId join the query whenever they
    // are non-null.
    suspend fun getPaymentStatus(
        storeCode: String,
        licenseKey: String,
        reference: String,
        storeId: Long? = null,
        userId: Long? = null,
    ): Result<RemotePaymentStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val endpoint = "$PAYMENTS_PATH/${encodePathSegment(reference)}"
            // Query values use encodePathSegment, so spaces become %20, not '+'.
            val query = "?store_code=${encodePathSegment(storeCode)}" +
                "&license_key=${encodePathSegment(licenseKey)}" +
                storeId?.let { "&store_id=$it" }.orEmpty() +
                userId?.let { "&user_id=$it" }.orEmpty()
            // The query is part of the path string given to openJsonConnection. Without a body,
            // doOutput stays false.
            val connection = openJsonConnection("$endpoint$query", "GET")

            try {
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                // The query carries the license key, so only the path is logged.
                logResponse("GET $endpoint", code, storeCode.isNotBlank())

                if (code !in 200..299) {
                    throw IllegalArgumentException(
                        parseError(response, licenseKey) ?: "Status pembayaran belum dapat dimuat (HTTP $code)."
                    )
                }
                // parsePaymentStatus throws when the reply carries no status, which makes the
                // Result a failure.
                parsePaymentStatus(JSONObject(response), reference)
            } finally {
                connection.disconnect()
            }
        }
    }

    // Asks the server to re-check the payment with a POST. A 422 can still succeed when its body
    // describes a payment that is not yet paid.
    suspend fun checkPaymentStatus(
        storeCode: String,
        licenseKey: String,
        reference: String,
        storeId: Long? = null,
        userId: Long? = null,
    ): Result<RemotePaymentStatus> = withContext(Dispatchers.IO) {
        runCatching {
            val endpoint = "$PAYMENTS_PATH/${encodePathSegment(reference)}/check-status"
            val connection = openJsonConnection(endpoint, "POST", sendBody = true)

            try {
                val payload = JSONObject().apply {
                    put("store_code", storeCode)
                    put("license_key", licenseKey)
                    storeId?.let { put("store_id", it) }
                    userId?.let { put("user_id", it) }
                }
                BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use {
                    it.write(payload.toString())
                }

                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                logResponse("POST $endpoint", code, storeCode.isNotBlank())

                when (code) {
                    in 200..299 -> parsePaymentStatus(JSONObject(response), reference)
                    // Returns a pending status when normalizePendingCheckStatusResponse recognises
                    // an unpaid payment. Otherwise the 422 becomes a failure with the server's
                    // redacted message.
                    422 -> normalizePendingCheckStatusResponse(response, reference)
                        ?: throw IllegalArgumentException(
                            parseError(response, licenseKey) ?: "Status pembayaran belum dapat diperiksa (HTTP 422)."
                        )
                    else -> throw IllegalArgumentException(
                        parseError(response, licenseKey) ?: "Status pembayaran belum dapat diperiksa (HTTP $code)."
                    )
                }
            } finally {
                connection.disconnect()
            }
        }
    }

    // Only configures the connection. The request goes out when the output stream or responseCode
    // is first used, and the caller must disconnect. path may already contain a query string.
    internal fun openJsonConnection(
        path: String,
        method: String,
        sendBody: Boolean = false,
    ): HttpURLConnection = (URL("${baseUrl.trimEnd('/')}$path").openConnection() as HttpURLConnection).apply {
        requestMethod = method
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
        // doOutput can only be set before connecting, which is why it is decided here from
        // sendBody.
        doOutput = sendBody
        setRequestProperty("Accept", "application/json")
        if (sendBody) setRequestProperty("Content-Type", "application/json")
        setRequestProperty(CENTRAL_KEY_HEADER, CENTRAL_API_KEY)
    }

    // Shared by getPaymentStatus, checkPaymentStatus and normalizePendingCheckStatusResponse.
    // Every field is looked up in payment, then data, then root. A missing status throws
    // IllegalStateException.
    internal fun parsePaymentStatus(
        root: JSONObject,
        fallbackReference: String,
    ): RemotePaymentStatus {
        val data = root.optJSONObject("data") ?: root
        val payment = data.optJSONObject("payment") ?: root.optJSONObject("payment") ?: data
        val status = firstNonBlank(
            payment.optString("status"),
            payment.optString("payment_status"),
            data.optString("status"),
            data.optString("payment_status"),
            root.optString("status"),
            root.optString("payment_status"),
        ) ?: throw IllegalStateException("Central Admin tidak mengembalikan status pembayaran.")
        // Every expires_at is preferred over any expired_at. A payment with only expired_at still
        // wins over a root that has neither.
        val expiresAtRaw = firstNonBlank(
            payment.optString("expires_at"),
            data.optString("expires_at"),
            root.optString("expires_at"),
            payment.optString("expired_at"),
            data.optString("expired_at"),
            root.optString("expired_at"),
        )
        // A value that does not parse becomes null. The debug log below shows it as <invalid> next
        // to the raw text.
        val expiresAt = expiresAtRaw?.let(::parseCentralInstant)
        val providerExpiresAtRaw = firstNonBlank(
            payment.optString("provider_expires_at"),
            data.optString("provider_expires_at"),
            root.optString("provider_expires_at"),
        )
        val providerExpiresAt = providerExpiresAtRaw?.let(::parseCentralInstant)
        // The subscription object may sit in payment, data or root. It is null when none has one,
        // so the safe calls below skip it.
        val subscription = payment.optJSONObject("subscription")
            ?: data.optJSONObject("subscription")
            ?: root.optJSONObject("subscription")
        val subscriptionStatus = firstNonBlank(
            subscription?.optString("status"),
            data.optString("subscription_status"),
            root.optString("subscription_status"),
        )
        // The subscription's payment_status ranks after the payment's but before data and root.
        val paymentStatus = firstNonBlank(
            payment.optString("payment_status"),
            subscription?.optString("payment_status"),
            data.optString("payment_status"),
            root.optString("payment_status"),
        )
        val qrisContent = firstNonBlank(
            payment.optString("qris_content"),
            payment.optString("qr_content"),
            data.optString("qris_content"),
            data.optString("qr_content"),
            root.optString("qris_content"),
            root.optString("qr_content"),
        )
        val providerStatus = firstNonBlank(
            payment.optString("provider_status"),
            data.optString("provider_status"),
            root.optString("provider_status"),
        )
        // Strings count too, with commas removed, so "150,000" becomes 150000.0. Null when no
        // level has a number.
        val amount = firstNumber(payment, "amount", data, "amount", root, "amount")
        val currency = firstNonBlank(
            payment.optString("currency"),
            data.optString("currency"),
            root.optString("currency"),
        )
        // Falls back to the reference the caller asked about.
        val resolvedReference = firstNonBlank(
            payment.optString("payment_reference"),
            data.optString("payment_reference"),
            root.optString("payment_reference"),
        ) ?: fallbackReference
        // Logs whether QRIS content is present and its length, never the content itself.
        debugLogger(
            "check-status result reference=$resolvedReference status=${status.lowercase()} " +
                "qris_content_present=${!qrisContent.isNullOrBlank()} " +
                "qris_content_length=${qrisContent?.length ?: 0} " +
                "raw_expires_at=${expiresAtRaw ?: "<missing>"} " +
                "parsed_expires_at=${expiresAt ?: "<invalid>"} " +
                "provider_expires_at_used=false",
        )
        // status is returned with its original case. Only the log line lowercases it.
        return RemotePaymentStatus(
            reference = resolvedReference,
            status = status,
            expiresAt = expiresAt,
            providerExpiresAt = providerExpiresAt,
            subscriptionStatus = subscriptionStatus,
            paymentStatus = paymentStatus,
            paymentMethod = firstNonBlank(
                payment.optString("payment_method"),
                data.optString("payment_method"),
                root.optString("payment_method"),
            ),
            amount = amount,
            currency = currency,
            qrisContent = qrisContent,
            providerStatus = providerStatus,
        ).also { parsed ->
            Log.d(
                "SubscriptionPayment",
                "parsePaymentStatus reference=${parsed.reference} status=${parsed.status} paymentStatus=${parsed.paymentStatus ?: "<missing>"}",
            )
        }
    }

    // Turns a rejected check-status reply into a pending status when it still describes an unpaid payment.
    internal fun normalizePendingCheckStatusResponse(
        response: String,
        fallbackReference: String,
    ): RemotePaymentStatus? {
        // Any JSON parse error makes the whole method return null. The inner returns leave the
        // method directly, because runCatching is inline.
        return runCatching {
            val root = JSONObject(response)
            val data = root.optJSONObject("data") ?: root
            val payment = data.optJSONObject("payment") ?: root.optJSONObject("payment") ?: data

            val status = firstNonBlank(
                payment.optString("status"),
                payment.optString("payment_status"),
                data.optString("status"),
                data.optString("payment_status"),
                root.optString("status"),
                root.optString("payment_status"),
            )
            val paymentStatus = firstNonBlank(
                payment.optString("payment_status"),
                data.optString("payment_status"),
                root.optString("payment_status"),
            )
            val providerStatus = firstNonBlank(
                payment.optString("provider_status"),
                data.optString("provider_status"),
                root.optString("provider_status"),
            )
            val message = firstNonBlank(
                payment.optString("message"),
                data.optString("message"),
                root.optString("message"),
                payment.optString("error"),
                data.optString("error"),
                root.optString("error"),
            )

            // Any one of four signals marks the payment as pending: status, payment_status,
            // provider_status, or the message/error text.
            val isPending = isPendingPaymentState(status) ||
                isPendingPaymentState(paymentStatus) ||
                isPendingProviderState(providerStatus) ||
                isPendingPaymentMessage(message)

            // An explicit status that is not pending overrides every other signal.
            // {"status":"failed","message":"payment not received"} gives null, and the caller
            // reports the 422.
            if (status != null && !isPendingPaymentState(status)) {
                return null
            }

            if (!isPending) {
                return null
            }

            // A full parse is used when it succeeds with a pending status, which keeps amount,
            // expiry and QRIS details.
            val parsed = runCatching { parsePaymentStatus(root, fallbackReference) }.getOrNull()
            if (parsed != null && isPendingPaymentState(parsed.status)) {
                return parsed
            }

            // Only a reply with no status field at all gets this minimal result. For example,
            // {"message":"Pembayaran belum diterima"} becomes status "pending" with the fallback
            // reference. A pending status that failed the full parse gives null.
            if (status == null) {
                RemotePaymentStatus(
                    reference = firstNonBlank(
                        payment.optString("payment_reference"),
                        data.optString("payment_reference"),
                        root.optString("payment_reference"),
                    ) ?: fallbackReference,
                    status = "pending",
                    paymentStatus = paymentStatus,
                    providerStatus = providerStatus,
                )
            } else {
                null
            }
        }.getOrNull()
    }

    // Compares after trimming and lowercasing, so " Pending " matches. Null is never pending.
    private fun isPendingPaymentState(value: String?): Boolean {
        val normalized = value?.trim()?.lowercase()
        return normalized != null && normalized in setOf(
            "pending",
            "initiated",
            "paying",
            "processing",
            "unpaid",
            "waiting",
        )
    }

    // Same rule as isPendingPaymentState, but also accepts the provider values "init" and
    // "initialized".
    private fun isPendingProviderState(value: String?): Boolean {
        val normalized = value?.trim()?.lowercase()
        return normalized != null && normalized in setOf(
            "init",
            "initialized",
            "initiated",
            "pending",
            "paying",
            "processing",
            "unpaid",
            "waiting",
        )
    }

    // Matches substrings, case-insensitively, so longer texts that contain a phrase also count.
    // Null becomes empty and never matches.
    private fun isPendingPaymentMessage(value: String?): Boolean {
        val normalized = value?.trim()?.lowercase().orEmpty()
        return normalized.contains("pembayaran belum diterima") ||
            normalized.contains("belum diterima") ||
            normalized.contains("payment not received") ||
            normalized.contains("awaiting payment")
    }

    // Produces lines such as "POST /api/subscription/payments status=201 store_code_present=true".
    // A null flag omits the suffix.
    internal fun logResponse(
        endpoint: String,
        status: Int,
        storeCodePresent: Boolean? = null,
    ) {
        // Only a presence flag is logged, never the store code itself.
        val storeCodeDebug = storeCodePresent?.let { " store_code_present=$it" }.orEmpty()
        debugLogger("$endpoint status=$status$storeCodeDebug")
    }
    // A license counts as valid only when license_valid in root, license_valid in data, or valid
    // in license says so, checked in that order. If none is present, the license is invalid and
    // this throws with the server's message or a fixed one.
    internal fun parseLicense(root: JSONObject, fallbackKey: String): RemoteLicense {
        val data = root.optJSONObject("data") ?: root
        // A missing license or subscription object becomes an empty JSONObject, so its optString
        // calls return "" and the lookups fall through.
        val license = data.optJSONObject("license") ?: root.optJSONObject("license") ?: JSONObject()
        val subscription = data.optJSONObject("subscription") ?: root.optJSONObject("subscription") ?: JSONObject()
        val valid = when {
            root.has("license_valid") -> root.optBoolean("license_valid")
            data.has("license_valid") -> data.optBoolean("license_valid")
            license.has("valid") -> license.optBoolean("valid")
            else -> false
        }
        if (!valid) {
            throw IllegalArgumentException(
                root.optString("message").takeIf(String::isNotBlank)
                    ?: "API key aktivasi tidak valid atau subscription belum aktif.",
            )
        }
        // The expiry is required but kept as the raw string, not parsed here.
        val expiresAt = firstNonBlank(
            subscription.optString("expires_at"),
            license.optString("expires_at"),
            data.optString("expires_at"),
        ) ?: throw IllegalStateException("Respons Central tidak memiliki tanggal berakhir.")
        // The non-null assertion holds only when fallbackKey is non-blank. A blank key with no key
        // in the reply throws NullPointerException, which runCatching reports as a failure.
        val key = firstNonBlank(
            license.optString("key"),
            license.optString("license_key"),
            fallbackKey,
        )!!
        // May stay null when no level names a store.
        val storeCode = firstNonBlank(
            data.optString("store_code"),
            data.optJSONObject("store")?.optString("code"),
            license.optString("store_code"),
            subscription.optString("store_code"),
            root.optString("store_code"),
            root.optJSONObject("store")?.optString("code"),
        )
        // Falls back to "SUBSCRIPTION" when no plan code is found.
        val planCode = firstNonBlank(
            subscription.optString("plan_code"),
            subscription.optJSONObject("plan")?.optString("code"),
            data.optString("plan_code"),
            license.optString("plan"),
        ) ?: "SUBSCRIPTION"
        val planName = firstNonBlank(
            subscription.optString("plan_name"),
            subscription.optJSONObject("plan")?.optString("name"),
            data.optString("plan_name"),
        )
        // Read only from the subscription object. A missing or non-numeric value gives
        // DEFAULT_GRACE_DAYS, 14.
        val graceDays = subscription.optInt("grace_days", DEFAULT_GRACE_DAYS)
        return RemoteLicense(key, storeCode, planCode, planName, expiresAt, graceDays)
    }

    // Returns null when the body is not JSON or has no non-blank message or error, so callers fall
    // back to their own HTTP-code text.
    internal fun parseError(response: String, vararg secrets: String): String? {
        val message = runCatching {
            JSONObject(response).let { root ->
                root.optString("message").takeIf(String::isNotBlank)
                    ?: root.optString("error").takeIf(String::isNotBlank)
            }
        }.getOrNull() ?: return null
        // Blank secrets are dropped because replacing an empty string would insert "[redacted]"
        // between every character. Every occurrence of each remaining secret is replaced.
        return (secrets.toList() + CENTRAL_API_KEY)
            .filter(String::isNotBlank)
            .fold(message) { current, secret -> current.replace(secret, "[redacted]") }
    }

    // Trims each value and skips null, blank and the literal text "null", which org.json's
    // optString returns for JSON null values. For example, (" ", "null", " P1 ") gives "P1".
    internal fun firstNonBlank(vararg values: String?): String? = values
        .filterNotNull()
        .map(String::trim)
        .firstOrNull { it.isNotBlank() && !it.equals("null", ignoreCase = true) }

    // Sources are alternating (JSONObject, key) pairs; the first parsable number wins.
    internal fun firstNumber(vararg sources: Any): Double? {
        // A value that is missing, null or a non-numeric string passes to the next pair. For
        // example, payment.amount = null and data.amount = "12,500.50" give 12500.5. A trailing
        // unpaired source is ignored.
        var index = 0
        while (index < sources.size) {
            val data = sources[index] as? JSONObject
            val key = sources.getOrNull(index + 1) as? String
            // has() plus isNull() excludes absent keys and JSON null before opt is read.
            val value = if (data != null && key != null && data.has(key) && !data.isNull(key)) {
                when (val raw = data.opt(key)) {
                    is Number -> raw.toDouble()
                    null -> null
                    else -> raw.toString().replace(",", "").toDoubleOrNull()
                }
            } else {
                null
            }
            if (value != null) return value
            index += 2
        }
        return null
    }

    // Returns an empty string for null, blank or the text "null", and the trimmed text otherwise.
    private fun String?.cleanString(): String =
        this?.trim()?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }.orEmpty()

    // Form encoding already turns a literal '+' into %2B, so the replace changes only the '+' that
    // stands for a space.
    internal fun encodePathSegment(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8.name()).replace("+", "%20")

    // Skips entries that are not objects, are inactive, or lack a code taken from code, method,
    // slug, key or type. Values on the item itself outrank the same values in its nested metadata
    // object.
    private fun parsePaymentMethods(methodsJson: JSONArray?): List<PaymentMethodOption> {
        if (methodsJson == null) {
            return emptyList()
        }

        val result = mutableListOf<PaymentMethodOption>()
        for (index in 0 until methodsJson.length()) {
            val item = methodsJson.optJSONObject(index) ?: continue
            if (!isPaymentMethodActive(item)) {
                continue
            }

            val code = firstNonBlank(
                item.optString("code"),
                item.optString("method"),
                item.optString("slug"),
                item.optString("key"),
                item.optString("type"),
            ).orEmpty()

            if (code.isBlank()) {
                continue
            }

            // Only the first nested object found among these five keys is used. Otherwise it is
            // empty, so every metadata lookup yields "".
            val metadata = item.optJSONObject("details")
                ?: item.optJSONObject("bank_account")
                ?: item.optJSONObject("account")
                ?: item.optJSONObject("config")
                ?: item.optJSONObject("metadata")
                ?: JSONObject()

            // Without a name, label or title, the name comes from the code, so "bank_transfer"
            // becomes "Bank Transfer".
            result.add(
                PaymentMethodOption(
                    code = code,
                    name = firstNonBlank(
                        item.optString("name"),
                        item.optString("label"),
                        item.optString("title"),
                    ) ?: code.replace('_', ' ')
                        .split(' ')
                        .joinToString(" ") { part ->
                            part.replaceFirstChar { char -> char.uppercase(Locale.ROOT) }
                        },
                    description = item.optString("description").cleanString().takeIf { it.isNotBlank() },
                    qrUrl = firstNonBlank(
                        item.optString("qr_url"),
                        item.optString("qr_image"),
                        item.optString("qr_code_url"),
                        item.optString("qr_image_url"),
                        item.optString("qr_code"),
                        item.optString("image_url"),
                        metadata.optString("qr_url"),
                        metadata.optString("qr_image"),
                        metadata.optString("qr_code_url"),
                        metadata.optString("qr_image_url"),
                        metadata.optString("qr_code"),
                    ),
                    provider = firstNonBlank(
                        item.optString("provider"),
                        item.optString("provider_name"),
                        item.optString("bank_name"),
                        item.optString("bankName"),
                        metadata.optString("provider"),
                        metadata.optString("provider_name"),
                        metadata.optString("bank_name"),
                        metadata.optString("bankName"),
                    ),
                    accountNumber = firstNonBlank(
                        item.optString("account_number"),
                        item.optString("account_no"),
                        item.optString("accountNumber"),
                        item.optString("number"),
                        metadata.optString("account_number"),
                        metadata.optString("account_no"),
                        metadata.optString("accountNumber"),
                        metadata.optString("number"),
                    ),
                    accountName = firstNonBlank(
                        item.optString("account_name"),
                        item.optString("account_holder"),
                        item.optString("accountName"),
                        item.optString("accountHolder"),
                        item.optString("holder_name"),
                        metadata.optString("account_name"),
                        metadata.optString("account_holder"),
                        metadata.optString("accountName"),
                        metadata.optString("accountHolder"),
                        metadata.optString("holder_name"),
                    ),
                    instructions = firstNonBlank(
                        item.optString("instructions"),
                        item.optString("payment_instructions"),
                        item.optString("paymentInstructions"),
                        metadata.optString("instructions"),
                        metadata.optString("payment_instructions"),
                        metadata.optString("paymentInstructions"),
                    ),
                )
            )
        }

        return result
    }

    // The first key present among is_active, active, enabled and status decides. With none
    // present, the method is active.
    private fun isPaymentMethodActive(item: JSONObject): Boolean {
        val raw = when {
            item.has("is_active") -> item.opt("is_active")
            item.has("active") -> item.opt("active")
            item.has("enabled") -> item.opt("enabled")
            item.has("status") -> item.optString("status")
            else -> true
        }

        // Numbers count as active when non-zero. Strings count as active unless they are 0, false,
        // inactive, disabled or expired after trimming and lowercasing. "1", "yes" and a JSON null
        // all count as active.
        return when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            else -> {
                val normalized = raw.toString().trim().lowercase(Locale.ROOT)
                normalized !in setOf("0", "false", "inactive", "disabled", "expired")
            }
        }
    }
}
