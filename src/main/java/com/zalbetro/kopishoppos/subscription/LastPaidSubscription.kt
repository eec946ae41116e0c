/*
 * Holds the plan, amount, duration and payment time of a paid subscription.
 */
package com.zalbetro.kopishoppos.subscription

data class LastPaidSubscription(
    val planCode: String,
    val planName: String,
    val amount: Double,
    val durationDays: Int,
    val paidAt: Long
)
