package com.zalbetro.kopishoppos.data

/**
 * Unset rates are 0.0, and taxIncluded defaults to false.
 */
data class TaxSettingEntity(
    val storeId: Long,
    val taxRate: Double = 0.0,
    val serviceChargeRate: Double = 0.0,
    val taxIncluded: Boolean = false
)
