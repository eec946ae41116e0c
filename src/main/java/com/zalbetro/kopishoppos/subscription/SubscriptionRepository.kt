package com.zalbetro.kopishoppos.subscription

/**
 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000, held as a Long.
 */
private const val PENDING_PAYMENT_DURATION_MS = 30 * 60 * 1000L
