/*
 * Room row for one purchased raw material, tied to its purchase through purchaseUuid.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A localId of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "purchase_items")
data class PurchaseItemEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val purchaseUuid: String,
    val storeId: Long,
    val rawMaterialId: Long,
    val quantity: Double,
    val unitCost: Long,
    val subtotal: Long,
)
