/*
 * Records which store was reset and when the reset happened.
 */
package com.zalbetro.kopishoppos.data

data class ResetSummary(
    val storeId: Long,
    val resetAt: String,
)
