package com.zalbetro.kopishoppos.data

/**
 * New entries default to pending, zero attempts, and null lastError and syncedAt.
 */
data class SyncQueueEntity(
    val id: Long = 0,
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
