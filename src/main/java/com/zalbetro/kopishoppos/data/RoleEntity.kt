package com.zalbetro.kopishoppos.data

/**
 * Roles are keyed by storeId and code; isActive defaults to true.
 */
data class RoleEntity(val storeId: Long, val code: String, val name: String, val isActive: Boolean = true)
