/*
 * Room row for the vouchers table, holding one store's discount code with its value, purchase and
 * discount limits, quota, usage count and validity window.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "vouchers")
data class VoucherEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val storeId: Long,
    val code: String,
    val name: String,
    val discountType: String,
    val discountValue: Long,
    val minimumPurchase: Long = 0,
    val maximumDiscount: Long? = null,
    val quota: Int? = null,
    val usedCount: Int = 0,
    val startsAt: String? = null,
    val endsAt: String? = null,
    val isActive: Boolean = true
)
