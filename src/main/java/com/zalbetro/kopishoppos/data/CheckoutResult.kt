/*
 * Holds the outcome of one completed checkout: order and invoice identifiers, money totals,
 * payment and change, stock movement count and line items.
 */
package com.zalbetro.kopishoppos.data

data class CheckoutResult(
    val orderUuid: String,
    val invoiceNumber: String,
    val createdAt: String,
    val subtotal: Double,
    val discount: Double,
    val tax: Double,
    val serviceCharge: Double,
    val grandTotal: Double,
    val paymentMethod: String,
    val receivedAmount: Double,
    val change: Double,
    val stockMovementCount: Int,
    val items: List<CheckoutItem>,
)
