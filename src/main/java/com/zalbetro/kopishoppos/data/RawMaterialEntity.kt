/*
 * Room row for a raw material, holding its current stock, minimum stock and per-unit cost for one
 * store.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * categoryId and supplierId are nullable, so a material can exist without either, and both stock
 * fields default to 0.0.
 */
@Entity(tableName = "raw_materials")
data class RawMaterialEntity(
    @PrimaryKey val id: Long,
    val storeId: Long,
    val categoryId: Long? = null,
    val supplierId: Long? = null,
    val code: String,
    val name: String,
    val unit: String,
    val stock: Double = 0.0,
    val minimumStock: Double = 0.0,
    val costPerUnit: Long = 0,
    val isActive: Boolean = true,
    val updatedAt: String? = null,
)
