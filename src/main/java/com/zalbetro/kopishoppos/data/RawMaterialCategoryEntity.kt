/*
 * Room row for a raw material category, scoped to a store by storeId.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "raw_material_categories")
data class RawMaterialCategoryEntity(
    @PrimaryKey val id: Long,
    val storeId: Long,
    val name: String,
    val description: String? = null,
    val isActive: Boolean = true,
    val updatedAt: String? = null,
)
