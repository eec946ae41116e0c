/*
 * Defines the Room table of payments recorded against an order. Rows are linked by orderUuid to
 * OrderEntity.uuid with cascade delete, and nothing here stops one order from having several
 * payment rows.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "payments",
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
 * Only uuid, orderUuid, method and amount must be given. receivedAmount and changeAmount default
 * to 0, referenceNumber to null and status to "paid".
 */
data class PaymentEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val orderUuid: String,
    val method: String,
    val amount: Long,
    val receivedAmount: Long = 0,
    val changeAmount: Long = 0,
    val referenceNumber: String? = null,
    val status: String = "paid",
    val syncStatus: String = "local_only"
)
