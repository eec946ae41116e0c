package com.zalbetro.kopishoppos.data

// ─── Category ──────────────────────────────────────────────────

data class CategoryEntity(
    val id: Long,
    val storeId: Long,
    val name: String,
    val description: String? = null,
    val isActive: Boolean = true,
    val updatedAt: String? = null
)
