/*
 * Pairs one sale date with its sales total and transaction count.
 */
package com.zalbetro.kopishoppos.data

data class DailySalesSummary(
    val saleDate: String,
    val sales: Double,
    val transactions: Int,
)
