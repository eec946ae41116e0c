package com.zalbetro.kopishoppos.data

/**
 * One stock change for a raw material, with stock before and after; rows start as local_only.
 */
data class StockMovementEntity(
    val localId: Long = 0,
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
