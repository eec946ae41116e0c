/*
 * A Room row granting one permission to a role code, unique for each store, role and permission.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity

@Entity(tableName = "role_permissions", primaryKeys = ["storeId", "roleCode", "permission"])
data class RolePermissionEntity(val storeId: Long, val roleCode: String, val permission: String)
