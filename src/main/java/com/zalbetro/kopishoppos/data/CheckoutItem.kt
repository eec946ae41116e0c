/*
 * Carries one purchased product line for checkout, with prices held as Double rather than Long.
 */
package com.zalbetro.kopishoppos.data

data class CheckoutItem(
    val productName: String,
    val quantity: Int,
    val price: Double,
    val subtotal: Double
)
