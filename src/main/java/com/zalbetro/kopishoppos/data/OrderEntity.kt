/*
 * Room entity for a stored order, with money amounts held as Long values.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * localId 0 lets Room assign the key; duplicate uuids break the unique index; businessDate
 * defaults to createdAt's first ten characters (its date part when createdAt starts with an ISO
 * date).
 */
@Entity(tableName = "orders", indices = [Index(value = ["uuid"], unique = true)])
data class OrderEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val storeId: Long,
    val userId: Long?,
    val customerId: Long? = null,
    val cashierShiftUuid: String?,
    val invoiceNumber: String,
    val subtotal: Long,
    val discount: Long,
    val tax: Long,
    val serviceCharge: Long,
    val grandTotal: Long,
    val status: String = "paid",
    val note: String? = null,
    val createdAt: String,
    val businessDate: String = createdAt.take(10),
    val checkoutRequestUuid: String? = null,
    val syncStatus: String = "local_only",
    val syncedAt: String? = null
)
