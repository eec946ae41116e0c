/*
 * Room entity for a store, keyed by an id the caller supplies rather than one Room generates.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The timezone default matches StoreTime.DEFAULT_TIMEZONE.
 */
@Entity(tableName = "stores")
data class StoreEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val logo: String? = null,
    val timezone: String = "Asia/Makassar",
    val isActive: Boolean = true,
    val updatedAt: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val ownerName: String? = null,
)
