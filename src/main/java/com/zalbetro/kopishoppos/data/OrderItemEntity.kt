/*
 * Defines the Room table for the lines of an order. Each row's orderUuid must match the uuid of an
 * OrderEntity, so deleting an order also deletes its lines. The index on orderUuid speeds up that
 * lookup.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "order_items",
    foreignKeys = [
        ForeignKey(
            entity = OrderEntity::class,
            parentColumns = ["uuid"],
            childColumns = ["orderUuid"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("orderUuid")]
)
/**
 * localId defaults to 0 so Room assigns the key on insert, and uuid is kept as a separate string
 * identity. New rows start with syncStatus "local_only".
 */
data class OrderItemEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val orderUuid: String,
    val storeId: Long,
    val productId: Long,
    val productName: String,
    val quantity: Int,
    val price: Long,
    val costPrice: Long,
    val discount: Long,
    val subtotal: Long,
    val hpp: Long,
    val syncStatus: String = "local_only"
)
