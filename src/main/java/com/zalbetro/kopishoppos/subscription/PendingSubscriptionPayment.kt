/*
 * Holds a subscription payment that is waiting to be completed and converts it to and from a
 * JSONObject with snake_case keys. toJson leaves out blank optional strings and non-positive
 * optional numbers. fromJson turns those same gaps back into null. qrisContent is never written,
 * so it always reads back as null. The expiry is a local deadline, 30 minutes after creation by
 * default, and isExpired and remainingMinutes both check against it.
 */
package com.zalbetro.kopishoppos.subscription

import org.json.JSONObject

data class PendingSubscriptionPayment(
    val reference: String,
    val planCode: String,
    val planName: String,
    val amount: Double,
    val durationDays: Int,
    val paymentMethod: String,
    val paymentMethodCode: String? = null,
    val paymentUrl: String? = null,
    val qrisContent: String? = null,
    val currency: String? = null,
    val providerStatus: String? = null,
    val providerExpiresAt: Long? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val expiresAt: Long = createdAt + 30 * 60_000L,
    val storeId: Long? = null,
    val userId: Long? = null
) {
    /**
     * The deadline is inclusive: when now equals expiresAt, the payment already counts as expired.
     */
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = now >= expiresAt

    /**
     * Rounds down to whole minutes but never returns less than 1. With 90 s left it gives 1, and
     * an already expired payment also gives 1, so use isExpired to tell the two apart.
     */
    fun remainingMinutes(now: Long = System.currentTimeMillis()): Long {
        val remainingMs = (expiresAt - now).coerceAtLeast(0L)
        return (remainingMs / 60_000L).coerceAtLeast(1L)
    }

    /**
     * Optional fields are added only when they are non-blank or positive, so readers see a missing
     * key instead of an empty string or a zero.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("reference", reference)
        put("plan_code", planCode)
        put("plan_name", planName)
        put("amount", amount)
        put("duration_days", durationDays)
        put("payment_method", paymentMethod)
        paymentMethodCode?.takeIf { it.isNotBlank() }?.let { put("payment_method_code", it) }
        paymentUrl?.takeIf { it.isNotBlank() }?.let { put("payment_url", it) }
        currency?.takeIf { it.isNotBlank() }?.let { put("currency", it) }
        providerStatus?.takeIf { it.isNotBlank() }?.let { put("provider_status", it) }
        providerExpiresAt?.takeIf { it > 0L }?.let { put("provider_expires_at", it) }
        put("created_at", createdAt)
        put("expires_at", expiresAt)
        storeId?.takeIf { it > 0L }?.let { put("store_id", it) }
        userId?.takeIf { it > 0L }?.let { put("user_id", it) }
    }

    companion object {
        /**
         * A blank or missing reference throws IllegalStateException. Other missing fields fall
         * back to empty strings or zero instead of failing.
         */
        fun fromJson(json: JSONObject): PendingSubscriptionPayment {
            val reference = json.optString("reference").trim()
            if (reference.isBlank()) throw IllegalStateException("Payment reference kosong.")

            val planCode = json.optString("plan_code").trim()
            val planName = json.optString("plan_name").trim()
            val amount = json.optDouble("amount", 0.0)
            val durationDays = json.optInt("duration_days", 0)
            val paymentMethod = json.optString("payment_method").trim()
            val paymentMethodCode = json.optString("payment_method_code").trim().takeIf { it.isNotBlank() }
            val paymentUrl = json.optString("payment_url").trim().takeIf { it.isNotBlank() }
            val currency = json.optString("currency").trim().takeIf { it.isNotBlank() }
            val providerStatus = json.optString("provider_status").trim().takeIf { it.isNotBlank() }
            val providerExpiresAt = json.optLong("provider_expires_at", 0L).takeIf { it > 0L }
            val createdAt = json.optLong("created_at", System.currentTimeMillis())
            // If expires_at is missing, the deadline is created_at plus 30 minutes, or the current
            // time plus 30 minutes if created_at is also missing. This matches the constructor
            // default.
            val expiresAt = json.optLong(
                "expires_at",
                json.optLong("created_at", System.currentTimeMillis()) + 30 * 60_000L
            )
            // Zero or negative ids are read as absent, which mirrors toJson.
            val storeId = json.optLong("store_id", 0L).takeIf { it > 0L }
            val userId = json.optLong("user_id", 0L).takeIf { it > 0L }
            val qrisContent = null

            return PendingSubscriptionPayment(
                reference = reference,
                planCode = planCode,
                planName = planName,
                amount = amount,
                durationDays = durationDays,
                paymentMethod = paymentMethod,
                paymentMethodCode = paymentMethodCode,
                paymentUrl = paymentUrl,
                qrisContent = qrisContent,
                currency = currency,
                providerStatus = providerStatus,
                providerExpiresAt = providerExpiresAt,
                createdAt = createdAt,
                expiresAt = expiresAt,
                storeId = storeId,
                userId = userId
            )
        }
    }
}
