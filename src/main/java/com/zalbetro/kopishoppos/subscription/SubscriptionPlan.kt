/*
 * A plan offered for purchase, with price, duration in days and payment methods, which are empty
 * by default.
 */
package com.zalbetro.kopishoppos.subscription

data class SubscriptionPlan(
    val code: String,
    val name: String,
    val price: Double,
    val durationDays: Int,
    val description: String?,
    val paymentMethods: List<PaymentMethodOption> = emptyList(),
)
