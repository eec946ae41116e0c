package com.zalbetro.kopishoppos.data

/**
 * The id defaults to 0, and lastLoginAt stays null unless a login time is set.
 */
data class UserAccountEntity(
    val id: Long = 0,
    val storeId: Long,
    val username: String,
    val displayName: String,
    val credentialHash: String,
    val roleCode: String,
    val isActive: Boolean = true,
    val createdAt: String,
    val lastLoginAt: String? = null,
)
