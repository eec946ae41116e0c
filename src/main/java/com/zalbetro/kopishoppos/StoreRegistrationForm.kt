package com.zalbetro.kopishoppos

/**
 * Phone is nullable here. The password and its confirmation are stored as two separate fields.
 */
internal data class StoreRegistrationForm(
    val storeName: String,
    val ownerName: String,
    val email: String,
    val phone: String?,
    val password: String,
    val passwordConfirmation: String,
)
