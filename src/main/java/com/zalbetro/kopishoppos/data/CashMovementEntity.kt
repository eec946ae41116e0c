/*
 * Room entity for the cash_movements table, keyed by a caller-supplied uuid and linked to a shift
 * through shiftUuid, with amounts in whole rupiah.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cash_movements")
data class CashMovementEntity(
    @PrimaryKey val uuid: String,
    val storeId: Long,
    val shiftUuid: String,
    val userId: Long,
    val kind: String,
    val category: String,
    val amountRupiah: Long,
    val note: String? = null,
    val createdAt: String
)
