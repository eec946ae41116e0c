/*
 * Room entity for a store's supplier, holding a name, optional contact details and an active flag.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates id when it is left at 0, and isActive defaults to true.
 */
@Entity(tableName = "suppliers")
data class SupplierEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val code: String = "",
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val note: String? = null,
    val isActive: Boolean = true,
    val createdAt: String,
)
