/*
 * Validates the registration form, then builds a store in order: the store row, its two roles,
 * their permissions, the owner admin account and finally the sample catalog, returning the new
 * store and owner ids. Later steps reference the store id chosen first, so the order matters. All
 * validation and the email check run before the first write.
 */
package com.zalbetro.kopishoppos.domain

import com.zalbetro.kopishoppos.data.RoleEntity
import com.zalbetro.kopishoppos.data.RolePermissionEntity
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.UserAccountEntity
import java.time.Instant

/**
 * Registers a new store with its default roles, permissions and owner admin
 * account, then seeds the sample catalog.
 */
internal suspend fun registerStore(
    repository: UserAccountRepository,
    storeName: String,
    email: String,
    ownerName: String,
    password: String,
    phone: String?,
): RegisteredStore {
    // Inputs are trimmed before the blank checks, so whitespace-only names are rejected.
    val normalizedStoreName = storeName.trim()
    val normalizedEmail = email.trim().lowercase()
    val normalizedOwner = ownerName.trim()
    if (normalizedStoreName.isBlank()) {
        throw IllegalArgumentException("Nama toko wajib diisi.")
    }
    if (normalizedOwner.isBlank()) {
        throw IllegalArgumentException("Nama pemilik wajib diisi.")
    }
    if (!normalizedEmail.contains("@")) {
        throw IllegalArgumentException("Email belum benar.")
    }
    if (password.isBlank()) {
        throw IllegalArgumentException("Password wajib diisi.")
    }
    val dao = repository.dao
    // Same global rule as createUserAccount, which rejects an email already used in any store.
    if (dao.userByUsernameAnyStore(normalizedEmail) != null) {
        throw IllegalArgumentException("Email sudah digunakan.")
    }
    // The id is taken before writing so every following row can carry it.
    val storeId = dao.nextStoreId()
    dao.upsertStore(
        StoreEntity(
            id = storeId,
            name = normalizedStoreName,
            email = normalizedEmail,
            phone = phone?.trim()?.ifBlank { null },
            ownerName = normalizedOwner,
        ),
    )
    dao.upsertRoles(
        listOf(
            RoleEntity(
                storeId = storeId,
                code = "admin",
                name = "Administrator",
            ),
            RoleEntity(
                storeId = storeId,
                code = "cashier",
                name = "Kasir",
            ),
        ),
    )
    // Admins get the single permission "*", and cashiers get sale and shift_self.
    dao.upsertRolePermissions(
        listOf(
            RolePermissionEntity(storeId = storeId, roleCode = "admin", permission = "*"),
            RolePermissionEntity(storeId = storeId, roleCode = "cashier", permission = "sale"),
            RolePermissionEntity(storeId = storeId, roleCode = "cashier", permission = "shift_self"),
        ),
    )
    // isActive is not passed here, so the entity's default applies, unlike createUserAccount which
    // sets it explicitly.
    val ownerUserId = dao.insertUserAccount(
        UserAccountEntity(
            storeId = storeId,
            username = normalizedEmail,
            displayName = normalizedOwner,
            credentialHash = repository.hash(password),
            roleCode = "admin",
            createdAt = Instant.now().toString(),
        ),
    )
    // A non-positive id means the insert failed.
    if (ownerUserId <= 0L) {
        throw IllegalArgumentException("Akun pemilik gagal dibuat.")
    }
    // Seeding runs last, once the store and owner exist.
    repository.seedSampleCatalog(storeId)
    return RegisteredStore(storeId = storeId, ownerUserId = ownerUserId)
}
