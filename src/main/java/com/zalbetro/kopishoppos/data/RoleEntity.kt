/*
 * A Room row for a named role, unique for each store and role code.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity

@Entity(tableName = "roles", primaryKeys = ["storeId", "code"])
data class RoleEntity(val storeId: Long, val code: String, val name: String, val isActive: Boolean = true)
