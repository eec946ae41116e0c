/*
 * Room entity for one row of the customers table, scoped to a store.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "customers")
data class CustomerEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    val points: Int = 0,
    val totalSpent: Long = 0,
    val visitCount: Int = 0,
    val isActive: Boolean = true,
    val createdAt: String,
)
