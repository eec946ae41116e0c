package com.zalbetro.kopishoppos

internal data class ReportProductSummary(
    val name: String,
    val quantity: Int,
    val revenue: Double,
    val hpp: Double,
) {
    /**
     * Computed on each read and may be negative. For example, revenue 50000 minus hpp 30000 gives
     * 20000.
     */
    val grossProfit: Double get() = revenue - hpp
}
