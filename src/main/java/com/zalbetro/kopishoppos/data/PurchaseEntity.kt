/*
 * Room row for a purchase, with indexes on storeId and purchaseDate.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room generates localId when it is left at 0, while uuid is a separate caller-supplied
 * identifier; new rows default to status received and syncStatus local_only.
 */
@Entity(tableName = "purchases", indices = [Index("storeId"), Index("purchaseDate")])
data class PurchaseEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    @ColumnInfo(name = "uuid") val uuid: String,
    val storeId: Long,
    val purchaseNumber: String,
    val supplierId: Long? = null,
    val purchaseDate: String,
    val subtotal: Long,
    val discount: Long = 0,
    val grandTotal: Long,
    val note: String? = null,
    val status: String = "received",
    val userId: Long? = null,
    val createdAt: String,
    val syncStatus: String = "local_only",
)
