/*
 * Sends a subscription checkout to the Central Admin server and turns the reply into a
 * RemotePayment wrapped in a Result. The inputs are trimmed and checked before the network call.
 * The body is posted to /api/subscription/payments, and a non-2xx status becomes a failure that
 * carries the server's error text. On success, each response field is looked up in the nested
 * "payment" object first, then in "data", then in the root. Any thrown exception, including the
 * validation errors, ends up as a failed Result because of runCatching.
 */
package com.zalbetro.kopishoppos.subscription

import java.util.Locale
import org.json.JSONObject

internal fun CentralAdminClient.createPaymentResult(
    planCode: String,
    paymentMethod: String,
    storeCode: String,
    licenseKey: String?,
    storeName: String,
    ownerName: String?,
    email: String,
    phone: String?,
    storeId: Long?,
    userId: Long?,
): Result<RemotePayment> = runCatching {
    val selectedPlanCode = planCode.trim()
    val selectedPaymentMethod = paymentMethod.trim()
    val normalizedStoreCode = storeCode.trim()
    val normalizedLicenseKey = licenseKey?.trim().orEmpty()
    val storeNameValue = storeName.trim()
    val ownerNameValue = ownerName?.trim().orEmpty()
    // Locale.ROOT keeps the lowercasing the same on every device locale, so a Turkish locale
    // cannot turn "I" into a dotless "ı".
    val emailValue = email.trim().lowercase(Locale.ROOT)
    val phoneValue = phone?.trim().orEmpty()
    // Each of these checks runs before any connection is opened, so a blank required field never
    // reaches the server.
    if (selectedPlanCode.isBlank()) throw IllegalArgumentException("Kode paket wajib diisi.")
    if (selectedPaymentMethod.isBlank()) throw IllegalArgumentException("Metode pembayaran wajib dipilih.")
    if (normalizedStoreCode.isBlank()) throw IllegalArgumentException("Kode toko wajib tersedia.")
    if (storeNameValue.isBlank()) throw IllegalArgumentException("Nama toko wajib diisi.")
    if (emailValue.isBlank()) throw IllegalArgumentException("Email toko wajib diisi.")
    if (selectedPaymentMethod.equals("doku_qris", ignoreCase = true)) {
        debugLogger("payment method=doku_qris selected")
    }
    // first_contact is true when no license key was passed, so a store without a key logs as first
    // contact.
    debugLogger(
        "confirmation request started first_contact=${normalizedLicenseKey.isBlank()} store_code_present=true",
    )
    debugLogger("payment request started endpoint=/api/subscription/payments")

    val connection = openJsonConnection("/api/subscription/payments", "POST", true)
    val (responseCode, responseBody) = try {
        val body = JSONObject().apply {
            put("store_code", normalizedStoreCode)
            put("store_name", storeNameValue)
            // Blank optional values are sent as an explicit JSON null rather than an empty string.
            put("owner_name", ownerNameValue.ifBlank { JSONObject.NULL })
            put("email", emailValue)
            put("phone", phoneValue.ifBlank { JSONObject.NULL })
            put("license_key", normalizedLicenseKey.ifBlank { JSONObject.NULL })
            put("plan_code", selectedPlanCode)
            put("payment_method", selectedPaymentMethod)
            // The IDs are only sent when they are positive, so null, zero and negative values
            // leave the key out entirely.
            if (storeId != null && storeId > 0L) put("store_id", storeId)
            if (userId != null && userId > 0L) put("user_id", userId)
        }

        connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        val code = connection.responseCode
        // On a non-2xx status the body comes from errorStream, which can be null; the safe calls
        // then turn the body into "".
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        code to stream?.bufferedReader()?.use { it.readText() }.orEmpty()
    } finally {
        // The response is fully read inside the try, so disconnecting here does not cut off the
        // body.
        connection.disconnect()
    }

    logResponse("POST /api/subscription/payments", responseCode, storeCodePresent = true)
    if (responseCode !in 200..299) {
        // The server's own message is used when parseError finds one. Otherwise the HTTP code goes
        // into a fallback text.
        val serverMessage = parseError(responseBody, normalizedLicenseKey)
        throw IllegalArgumentException(serverMessage ?: "Checkout ditolak Central Admin (HTTP $responseCode).")
    }

    // A 2xx reply with an empty or non-JSON body throws here, which runCatching turns into a
    // failure.
    val root = JSONObject(responseBody)
    val data = root.optJSONObject("data") ?: root
    // If neither "data" nor the root has a "payment" object, the data object stands in for it. For
    // example, {"data":{"payment_reference":"R1"}} makes both payment and data the same object,
    // and the reference is "R1".
    val payment = data.optJSONObject("payment") ?: root.optJSONObject("payment") ?: data
    // The payment reference is the only required field in the response; without it the call fails
    // with error().
    val reference = firstNonBlank(
        payment.optString("payment_reference"),
        data.optString("payment_reference"),
        root.optString("payment_reference"),
    ) ?: error("Central Admin tidak mengembalikan payment_reference.")

    // Every expires_at candidate comes before any expired_at candidate, so a root-level expires_at
    // beats a payment-level expired_at.
    val returnedExpiresAtText = firstNonBlank(
        payment.optString("expires_at"),
        data.optString("expires_at"),
        root.optString("expires_at"),
        payment.optString("expired_at"),
        data.optString("expired_at"),
        root.optString("expired_at"),
    )
    val expiresAt = returnedExpiresAtText?.let { parseCentralInstant(it) }
    val returnedProviderExpiresAtText = firstNonBlank(
        payment.optString("provider_expires_at"),
        data.optString("provider_expires_at"),
        root.optString("provider_expires_at"),
    )
    val providerExpiresAt = returnedProviderExpiresAtText?.let { parseCentralInstant(it) }
    val licenseObject = payment.optJSONObject("license")
    val dataLicenseObject = data.optJSONObject("license")
    val storeCodeResult = firstNonBlank(
        payment.optString("store_code"),
        data.optString("store_code"),
        root.optString("store_code"),
    )
    // The key is searched in this order: as a plain field, then inside a "license" object under
    // "key" and then "license_key", at the payment level, then data, then root.
    val licenseKeyResult = firstNonBlank(
        payment.optString("license_key"),
        licenseObject?.optString("key"),
        licenseObject?.optString("license_key"),
        data.optString("license_key"),
        dataLicenseObject?.optString("key"),
        dataLicenseObject?.optString("license_key"),
        root.optString("license_key"),
        root.optJSONObject("license")?.optString("key"),
        root.optJSONObject("license")?.optString("license_key"),
    )
    val paymentStatus = firstNonBlank(
        payment.optString("status"),
        data.optString("status"),
        root.optString("status"),
    )
    val paymentMethodResult = firstNonBlank(
        payment.optString("payment_method"),
        data.optString("payment_method"),
        root.optString("payment_method"),
    )
    val qrisContentResult = firstNonBlank(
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
    // Arguments alternate between a JSON object and the key to read from it.
    val amount = firstNumber(
        payment, "amount",
        data, "amount",
        root, "amount",
    )
    val currency = firstNonBlank(
        payment.optString("currency"),
        data.optString("currency"),
        root.optString("currency"),
    )
    debugLogger("store credentials received: ${!storeCodeResult.isNullOrBlank() && !licenseKeyResult.isNullOrBlank()}")
    debugLogger("payment reference received: ${reference.isNotBlank()}")
    // provider_expires_at_used is a fixed false here; only expiresAt is reported as the parsed
    // value.
    debugLogger(
        "create payment reference=$reference qris_content_present=${!qrisContentResult.isNullOrBlank()} qris_content_length=${qrisContentResult?.length ?: 0} " +
            "raw_expires_at=${returnedExpiresAtText ?: "<missing>"} parsed_expires_at=${expiresAt ?: "<invalid>"} provider_expires_at_used=false",
    )

    // Only receipt_url is checked at the data and root levels. The other URL names are read from
    // the payment object alone, and if none is found a receipt URL is built from the reference.
    // The message reads root before data, the reverse of the order used elsewhere.
    RemotePayment(
        reference = reference,
        paymentUrl = firstNonBlank(
            payment.optString("receipt_url"),
            payment.optString("payment_receipt_url"),
            payment.optString("payment_url"),
            payment.optString("checkout_url"),
            payment.optString("url"),
            data.optString("receipt_url"),
            root.optString("receipt_url"),
        ) ?: CentralAdminClient.paymentReceiptUrl(reference),
        qrUrl = firstNonBlank(
            payment.optString("qr_url"),
            payment.optString("qr_image"),
        ),
        message = firstNonBlank(root.optString("message"), data.optString("message")),
        expiresAt = expiresAt,
        providerExpiresAt = providerExpiresAt,
        storeCode = storeCodeResult,
        licenseKey = licenseKeyResult,
        status = paymentStatus,
        paymentMethod = paymentMethodResult,
        amount = amount,
        currency = currency,
        qrisContent = qrisContentResult,
        providerStatus = providerStatus,
    )
}
