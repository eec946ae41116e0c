/*
 * Signs in by matching the email across all stores, then stamps the last login, writes a login
 * audit row and returns the session; each failed check returns null with no writes.
 */
package com.zalbetro.kopishoppos.domain

import com.zalbetro.kopishoppos.data.AuditLogEntity
import java.time.Instant

/**
 * Signs in an active account by email and password or PIN, records the login
 * time and writes a login audit entry.
 */
internal suspend fun authenticateUser(
    repository: UserAccountRepository,
    email: String,
    passwordOrPin: String,
): UserSession? {
    val dao = repository.dao
    // Uses the same trim-and-lowercase form that account creation stores as the username.
    val normalizedEmail = email.trim().lowercase()
    if (!normalizedEmail.contains("@")) {
        return null
    }
    // When several stores hold this email, the first active account whose hash verifies wins.
    val account = dao.usersByUsernameAnyStore(normalizedEmail)
        .firstOrNull { candidate ->
            candidate.isActive && repository.verify(passwordOrPin, candidate.credentialHash)
        }
    if (account == null) {
        return null
    }
    // One timestamp is shared by the last-login and audit rows.
    val now = Instant.now().toString()
    dao.updateUserLastLogin(account.storeId, account.id, now)
    dao.insertAuditLog(
        AuditLogEntity(
            storeId = account.storeId,
            userId = account.id,
            action = "login",
            entityType = "user_accounts",
            entityId = account.id.toString(),
            detail = "role=${account.roleCode}",
            createdAt = now,
        ),
    )
    return UserSession(
        storeId = account.storeId,
        userId = account.id,
        roleCode = account.roleCode,
        displayName = account.displayName,
    )
}
