/*
 * Room row for the products table, keyed by a caller-supplied id; both prices default to zero and
 * new products start active.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey val id: Long,
    val storeId: Long,
    val categoryId: Long? = null,
    val sku: String,
    val name: String,
    val costPrice: Long = 0,
    val sellingPrice: Long = 0,
    val image: String? = null,
    val isActive: Boolean = true,
    val updatedAt: String? = null,
)
