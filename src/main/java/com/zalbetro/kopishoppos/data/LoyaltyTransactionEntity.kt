package com.zalbetro.kopishoppos.data

/**
 * orderUuid defaults to null, so an entry need not belong to an order; type is unchecked free
 * text.
 */
data class LoyaltyTransactionEntity(
    val uuid: String,
    val storeId: Long,
    val customerId: Long,
    val orderUuid: String? = null,
    val type: String,
    val points: Int,
    val note: String? = null,
    val createdAt: String
)
