/*
 * Result of cancelling a payment; reference and status are never null.
 */
package com.zalbetro.kopishoppos.subscription

data class RemotePaymentCancellation(
    val reference: String,
    val status: String,
    val message: String? = null,
    val paymentStatus: String? = null,
)
