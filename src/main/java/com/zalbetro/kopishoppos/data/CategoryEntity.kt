package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// ─── Category ──────────────────────────────────────────────────

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: Long,
    val storeId: Long,
    val name: String,
    val description: String? = null,
    val isActive: Boolean = true,
    val updatedAt: String? = null
)
