/*
 * Room row for the user_accounts table, holding one login tied to a store through storeId, with
 * its credential hash and role code.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "user_accounts")
data class UserAccountEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val username: String,
    val displayName: String,
    val credentialHash: String,
    val roleCode: String,
    val isActive: Boolean = true,
    val createdAt: String,
    val lastLoginAt: String? = null,
)
