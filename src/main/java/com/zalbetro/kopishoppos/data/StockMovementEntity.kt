/*
 * Room entity recording one change to a raw material's stock in a store, with the stock level
 * before and after it.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates localId when it is left at 0, and syncStatus starts as local_only.
 */
@Entity(tableName = "stock_movements")
data class StockMovementEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val storeId: Long,
    val rawMaterialId: Long,
    val type: String,
    val quantity: Double,
    val stockBefore: Double,
    val stockAfter: Double,
    val costPerUnit: Long,
    val referenceType: String? = null,
    val referenceUuid: String? = null,
    val note: String? = null,
    val userId: Long? = null,
    val createdAt: String,
    val syncStatus: String = "local_only",
)
