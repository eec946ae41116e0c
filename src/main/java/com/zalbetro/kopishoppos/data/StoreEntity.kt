package com.zalbetro.kopishoppos.data

/**
 * The timezone defaults to Asia/Makassar, the same zone as StoreTime.DEFAULT_TIMEZONE.
 */
data class StoreEntity(
    val id: Long,
    val name: String,
    val logo: String? = null,
    val timezone: String = "Asia/Makassar",
    val isActive: Boolean = true,
    val updatedAt: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val ownerName: String? = null,
)
