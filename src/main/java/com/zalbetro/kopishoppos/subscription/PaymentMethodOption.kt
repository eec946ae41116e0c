package com.zalbetro.kopishoppos.subscription

/**
 * A payment method offered by Central Admin; the bank and QR fields are null when it sends none.
 */
data class PaymentMethodOption(
    val code: String,
    val name: String,
    val description: String?,
    val qrUrl: String?,
    val provider: String?,
    val accountNumber: String?,
    val accountName: String?,
    val instructions: String?,
)
