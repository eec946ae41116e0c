/*
 * Room entity for the sync_queue table, where each row records one operation on an entity with its
 * payload string, status and attempt history.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at 0 lets Room assign it on insert, and a new row starts as pending with zero
 * attempts.
 */
@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val entityType: String,
    val entityUuid: String,
    val operation: String,
    val payload: String,
    val status: String = "pending",
    val attempts: Int = 0,
    val lastError: String? = null,
    val createdAt: String,
    val syncedAt: String? = null
)
