/*
 * Holds a license record with its plan, expiry string and grace days.
 */
package com.zalbetro.kopishoppos.subscription

data class RemoteLicense(
    val licenseKey: String,
    val storeCode: String?,
    val planCode: String,
    val planName: String?,
    val expiresAt: String,
    val graceDays: Int
)
