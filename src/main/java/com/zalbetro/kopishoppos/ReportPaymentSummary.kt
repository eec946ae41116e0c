package com.zalbetro.kopishoppos

/**
 * The amount is a Double, so summed totals can carry floating-point rounding.
 */
internal data class ReportPaymentSummary(
    val method: String,
    val count: Int,
    val amount: Double,
)
