/*
 * Status of one remote payment as reported back. Reference and status are always present; expiry
 * instants, subscription and payment status, amount, currency and provider fields default to null.
 */
package com.zalbetro.kopishoppos.subscription

import java.time.Instant

data class RemotePaymentStatus(
    val reference: String,
    val status: String,
    val expiresAt: Instant? = null,
    val providerExpiresAt: Instant? = null,
    val subscriptionStatus: String? = null,
    val paymentStatus: String? = null,
    val paymentMethod: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val qrisContent: String? = null,
    val providerStatus: String? = null,
)
