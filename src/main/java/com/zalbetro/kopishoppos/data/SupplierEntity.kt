package com.zalbetro.kopishoppos.data

/**
 * Each supplier belongs to one store through storeId and starts active.
 */
data class SupplierEntity(
    val id: Long = 0,
    val storeId: Long,
    val code: String = "",
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val note: String? = null,
    val isActive: Boolean = true,
    val createdAt: String,
)
