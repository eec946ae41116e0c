/*
 * Immutable record of one remote payment: its reference and links, expiry instants, store and
 * license identifiers, amount, currency and provider details. Only reference and paymentUrl must
 * be passed, and every field may be null.
 */
package com.zalbetro.kopishoppos.subscription

import java.time.Instant

data class RemotePayment(
    val reference: String?,
    val paymentUrl: String?,
    val qrUrl: String? = null,
    val message: String? = null,
    val expiresAt: Instant? = null,
    val providerExpiresAt: Instant? = null,
    val storeCode: String? = null,
    val licenseKey: String? = null,
    val status: String? = null,
    val paymentMethod: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val qrisContent: String? = null,
    val providerStatus: String? = null,
    val accountNumber: String? = null,
    val accountName: String? = null,
)
