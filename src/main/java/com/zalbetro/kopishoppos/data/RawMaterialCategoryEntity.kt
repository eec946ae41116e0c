package com.zalbetro.kopishoppos.data

/**
 * New categories default to active; description and updatedAt may be null.
 */
data class RawMaterialCategoryEntity(
    val id: Long,
    val storeId: Long,
    val name: String,
    val description: String? = null,
    val isActive: Boolean = true,
    val updatedAt: String? = null,
)
