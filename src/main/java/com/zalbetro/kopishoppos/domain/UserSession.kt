/*
 * Bundles a store id, user id, role code and display name into one read-only value that compares
 * by content.
 */
package com.zalbetro.kopishoppos.domain

data class UserSession(
    val storeId: Long,
    val userId: Long,
    val roleCode: String,
    val displayName: String,
)
