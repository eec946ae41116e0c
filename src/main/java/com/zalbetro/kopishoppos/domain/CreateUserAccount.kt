/*
 * Validates the input, refuses an email already used in any store, then inserts an active account
 * with a hashed password and returns its new id; every rejection is an IllegalArgumentException
 * carrying a user-facing message.
 */
package com.zalbetro.kopishoppos.domain

import com.zalbetro.kopishoppos.data.UserAccountEntity
import java.time.Instant

/**
 * Creates an admin or cashier account in the given store.
 */
internal suspend fun createUserAccount(
    repository: UserAccountRepository,
    storeId: Long,
    email: String,
    displayName: String,
    password: String,
    roleCode: String,
): Long {
    // Blank checks run on the raw input, so whitespace-only values fail here before any trimming.
    if (email.isBlank() || displayName.isBlank() || password.isBlank()) {
        throw IllegalArgumentException("Email, nama, dan password wajib diisi.")
    }
    if (!email.trim().contains("@")) {
        throw IllegalArgumentException("Email belum benar.")
    }
    if (roleCode != "admin" && roleCode != "cashier") {
        throw IllegalArgumentException("Role tidak valid.")
    }
    val normalizedEmail = email.trim().lowercase()
    val dao = repository.dao
    // Uniqueness is global, not per store, matching the any-store lookup used at sign-in.
    if (dao.userByUsernameAnyStore(normalizedEmail) != null) {
        throw IllegalArgumentException("Email sudah digunakan.")
    }
    val userId = dao.insertUserAccount(
        UserAccountEntity(
            storeId = storeId,
            username = normalizedEmail,
            displayName = displayName.trim(),
            credentialHash = repository.hash(password),
            roleCode = roleCode,
            isActive = true,
            createdAt = Instant.now().toString(),
        ),
    )
    // A non-positive id is treated as a failed insert.
    if (userId <= 0L) {
        throw IllegalArgumentException("Akun gagal dibuat.")
    }
    return userId
}
