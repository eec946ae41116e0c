/*
 * Holds the outcome of closing a cashier shift: the shift record, sales totals by payment method,
 * the transaction count, and expected cash, counted cash and their difference.
 */
package com.zalbetro.kopishoppos.domain

import com.zalbetro.kopishoppos.data.CashierShiftEntity

data class ShiftCloseResult(
    val shift: CashierShiftEntity,
    val totalSales: Double,
    val cashSales: Double,
    val qrisSales: Double,
    val transferSales: Double,
    val debitSales: Double,
    val creditCardSales: Double,
    val ewalletSales: Double,
    val transactionCount: Int,
    val expectedCash: Double,
    val actualCash: Double,
    val difference: Double
)
