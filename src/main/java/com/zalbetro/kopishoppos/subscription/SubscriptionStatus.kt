/*
 * Carries the result of a subscription check as an immutable value with a type, message, license
 * id, and optional expiry, grace days and plan code. The factories fill in "-" as the license id
 * for the invalid and expired cases.
 */
package com.zalbetro.kopishoppos.subscription

import java.time.Instant

data class SubscriptionStatus(
    val type: SubscriptionType,
    val message: String,
    val licenseId: String,
    val expiresAt: Instant? = null,
    val graceDays: Int = 0,
    val planCode: String = "SUBSCRIPTION"
) {
    /**
     * True only for TRIAL and ACTIVE, so GRACE, EXPIRED and INVALID statuses all block POS use.
     */
    val allowsPos: Boolean
        get() = type in setOf(SubscriptionType.TRIAL, SubscriptionType.ACTIVE)

    companion object {
        fun invalid(message: String): SubscriptionStatus = SubscriptionStatus(
            type = SubscriptionType.INVALID,
            message = message,
            licenseId = "-"
        )

        fun expired(message: String, expiresAt: Instant): SubscriptionStatus = SubscriptionStatus(
            type = SubscriptionType.EXPIRED,
            message = message,
            licenseId = "-",
            expiresAt = expiresAt
        )
    }
}
