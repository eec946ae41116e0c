/*
 * Room entity for the audit_logs table; an id of 0 lets Room assign the key when the row is
 * inserted.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "audit_logs")
data class AuditLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val userId: Long? = null,
    val action: String,
    val entityType: String,
    val entityId: String? = null,
    val detail: String? = null,
    val createdAt: String
)
