package com.zalbetro.kopishoppos

/**
 * Unlike StoreRegistrationForm, phone is non-null here, so any conversion between the two must
 * supply a phone value.
 */
internal data class CheckoutProfile(
    val storeName: String,
    val ownerName: String,
    val email: String,
    val phone: String,
)
