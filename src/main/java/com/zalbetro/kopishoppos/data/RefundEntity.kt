/*
 * Room row for a refund against an order, keyed by its uuid string.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The status is "approved" unless the caller passes another value.
 */
@Entity(tableName = "refunds")
data class RefundEntity(
    @PrimaryKey val uuid: String,
    val storeId: Long,
    val orderUuid: String,
    val userId: Long,
    val reason: String,
    val amount: Long,
    val status: String = "approved",
    val createdAt: String,
)
