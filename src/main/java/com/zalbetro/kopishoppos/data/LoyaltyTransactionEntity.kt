/*
 * Room entity holding one loyalty points entry per row.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * There is no generated key, so callers must supply a unique uuid; orderUuid may be null.
 */
@Entity(tableName = "loyalty_transactions")
data class LoyaltyTransactionEntity(
    @PrimaryKey val uuid: String,
    val storeId: Long,
    val customerId: Long,
    val orderUuid: String? = null,
    val type: String,
    val points: Int,
    val note: String? = null,
    val createdAt: String
)
