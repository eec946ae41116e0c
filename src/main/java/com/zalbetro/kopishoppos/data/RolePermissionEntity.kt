package com.zalbetro.kopishoppos.data

/**
 * One row per permission, linked to a role by storeId and roleCode.
 */
data class RolePermissionEntity(val storeId: Long, val roleCode: String, val permission: String)
