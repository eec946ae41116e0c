/*
 * Plain data class without @Entity, holding one transaction's totals, status, dates, item count
 * and payment values.
 */
package com.zalbetro.kopishoppos.data

/**
 * Payment fields and userId are nullable, so a row can carry no payment or no user.
 */
data class TransactionListRow(
    val uuid: String,
    val invoiceNumber: String,
    val userId: Long?,
    val subtotal: Double,
    val discount: Double,
    val tax: Double,
    val serviceCharge: Double,
    val grandTotal: Double,
    val status: String,
    val createdAt: String,
    val businessDate: String,
    val itemCount: Int,
    val paymentMethod: String?,
    val paymentAmount: Double?,
    val receivedAmount: Double?,
    val changeAmount: Double?
)
