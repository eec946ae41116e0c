/*
 * Lists the five states a subscription check can report; SubscriptionStatus.allowsPos admits only
 * TRIAL and ACTIVE.
 */
package com.zalbetro.kopishoppos.subscription

enum class SubscriptionType {
    TRIAL,
    ACTIVE,
    GRACE,
    EXPIRED,
    INVALID
}
