/*
 * Room table of tax and service-charge rates, with one row per store because storeId is the key.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tax_settings")
data class TaxSettingEntity(
    @PrimaryKey val storeId: Long,
    val taxRate: Double = 0.0,
    val serviceChargeRate: Double = 0.0,
    val taxIncluded: Boolean = false
)
