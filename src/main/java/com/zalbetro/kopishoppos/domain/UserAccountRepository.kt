/*
 * Handles store accounts on a Room database: logging users in, registering a new store with its
 * first admin, and creating, updating and removing users, with audit rows written alongside.
 * Passwords are stored as "iterations:salt:key" strings; hash produces them and verify checks
 * them, both through PBKDF2 with HMAC-SHA256 in derive. Registration runs in one transaction that
 * writes the store, its two roles and their permissions, the admin account and a sample catalog
 * from seedSampleCatalog. A trial is started through the subscription repository only after that
 * transaction returns. Emails are trimmed and lowercased before every lookup or write, so matching
 * ignores case and surrounding spaces.
 */
package com.zalbetro.kopishoppos.domain

import androidx.room.withTransaction

import com.zalbetro.kopishoppos.data.AuditLogEntity
import com.zalbetro.kopishoppos.data.CategoryEntity
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity
import com.zalbetro.kopishoppos.data.RawMaterialCategoryEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.RoleEntity
import com.zalbetro.kopishoppos.data.RolePermissionEntity
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.UserAccountEntity
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64

import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Every method goes through the single dao taken from db. Methods that must be all-or-nothing wrap
 * their DAO calls in db.withTransaction.
 */
class UserAccountRepository(private val db: PosDatabase, private val subscription: SubscriptionRepository) {
    internal val dao = db.posDao()

    /**
     * Searches only the given store. It returns null without writing anything when the address
     * lacks "@", no account matches, the account is inactive or the secret does not verify. On
     * success, the last-login update and the login audit row run in the same transaction as the
     * lookup and share one timestamp string.
     */
    suspend fun authenticate(storeId: Long, email: String, passwordOrPin: String): UserSession? = db.withTransaction {
        val normalizedEmail = email.trim().lowercase()
        if (!normalizedEmail.contains("@")) return@withTransaction null
        val account = dao.userByUsername(storeId, normalizedEmail) ?: return@withTransaction null
        if (!account.isActive || !verify(passwordOrPin, account.credentialHash)) return@withTransaction null
        val now = Instant.now().toString()
        dao.updateUserLastLogin(storeId, account.id, now)
        dao.insertAuditLog(AuditLogEntity(storeId = storeId, userId = account.id, action = "login", entityType = "user_accounts", entityId = account.id.toString(), detail = "role=${account.roleCode}", createdAt = now))
        UserSession(storeId, account.id, account.roleCode, account.displayName)
    }

    /**
     * Variant without a store: every account with this username in any store is fetched, and the
     * first active one whose hash verifies is used. The store for the session, the last-login
     * update and the audit row therefore comes from the matching row. Because registerStore and
     * create check for the email across all stores, normally at most one row comes back.
     */
    suspend fun authenticate(email: String, passwordOrPin: String): UserSession? = db.withTransaction {
        val normalizedEmail = email.trim().lowercase()
        if (!normalizedEmail.contains("@")) return@withTransaction null
        val account = dao.usersByUsernameAnyStore(normalizedEmail).firstOrNull { it.isActive && verify(passwordOrPin, it.credentialHash) } ?: return@withTransaction null
        if (!account.isActive || !verify(passwordOrPin, account.credentialHash)) return@withTransaction null
        val now = Instant.now().toString()
        dao.updateUserLastLogin(account.storeId, account.id, now)
        dao.insertAuditLog(AuditLogEntity(storeId = account.storeId, userId = account.id, action = "login", entityType = "user_accounts", entityId = account.id.toString(), detail = "role=${account.roleCode}", createdAt = now))
        UserSession(account.storeId, account.id, account.roleCode, account.displayName)
    }

    /**
     * Any failed require or database error becomes a failed Result, and the transaction rolls
     * back, so no partial store is left. Checks run in this order: store name, email shape, owner
     * name, password of at least 6 characters, then email unused in every store.
     */
    suspend fun registerStore(storeName: String, email: String, ownerName: String, password: String, phone: String? = null): Result<RegisteredStore> = runCatching {
        db.withTransaction {
            val cleanStoreName = storeName.trim()
            require(cleanStoreName.isNotBlank()) { "Nama cabang wajib diisi." }
            val inputEmail = email.trim().lowercase()
            require(inputEmail.contains("@")) { "Email belum benar." }
            val cleanOwnerName = ownerName.trim()
            require(cleanOwnerName.isNotBlank()) { "Nama admin wajib diisi." }
            require(password.length >= 6) { "Password minimal 6 karakter." }
            // The check spans all stores, which keeps an email unique across the whole database;
            // the store-free authenticate depends on this.
            require(dao.userByUsernameAnyStore(inputEmail) == null) { "Email sudah digunakan." }
            val now = Instant.now().toString()
            // The store id comes from nextStoreId instead of being generated on insert.
            // seedSampleCatalog derives all its fixed ids from this value.
            val storeId = dao.nextStoreId()
            // A phone that is blank after trimming is stored as null.
            dao.upsertStore(StoreEntity(id = storeId, name = cleanStoreName, email = inputEmail, phone = phone?.trim()?.takeIf { it.isNotBlank() }, ownerName = cleanOwnerName, updatedAt = now))
            // These two role codes are the only values that create and update accept.
            dao.upsertRoles(listOf(RoleEntity(storeId, "admin", "Administrator"), RoleEntity(storeId, "cashier", "Kasir")))
            // Admin is stored with the single permission "*", while cashier gets only "sale" and
            // "shift_self".
            dao.upsertRolePermissions(listOf(
                RolePermissionEntity(storeId, "admin", "*"),
                RolePermissionEntity(storeId, "cashier", "sale"),
                RolePermissionEntity(storeId, "cashier", "shift_self")
            ))
            val userId = dao.insertUserAccount(UserAccountEntity(storeId = storeId, username = inputEmail, displayName = cleanOwnerName, credentialHash = hash(password), roleCode = "admin", createdAt = now))
            // insertUserAccount returns the new row id. A value of 0 or less aborts, and the whole
            // registration rolls back.
            require(userId > 0) { "Data cabang gagal dibuat." }
            // Seeding happens inside the same transaction, so a failed catalog write also removes
            // the new store and its admin.
            seedSampleCatalog(storeId)
            dao.insertAuditLog(AuditLogEntity(storeId = storeId, userId = userId, action = "register", entityType = "stores", entityId = storeId.toString(), detail = "store=$cleanStoreName", createdAt = now))
            // This value is returned from the transaction. The trial then starts outside the
            // transaction and after the commit, using the new store and owner ids.
            RegisteredStore(storeId, userId)
        }.also { subscription.startTrial(it.storeId, it.ownerUserId) }
    }

    /**
     * Returns the new user id. The minimum password length here is 4, not the 6 that registration
     * requires. The role must be one of the two seeded codes, and the email must be unused in
     * every store.
     */
    suspend fun create(storeId: Long, email: String, displayName: String, password: String, roleCode: String): Result<Long> = runCatching {
        db.withTransaction {
            val inputEmail = email.trim().lowercase()
            require(inputEmail.contains("@")) { "Email belum benar." }
            // The blank check looks at displayName before trimming. The stored name is trimmed.
            require(displayName.isNotBlank() && password.length >= 4) { "Nama dan password wajib diisi." }
            require(roleCode == "admin" || roleCode == "cashier") { "Role tidak valid." }
            require(dao.userByUsernameAnyStore(inputEmail) == null) { "Email sudah digunakan." }
            val now = Instant.now().toString()
            val userId = dao.insertUserAccount(UserAccountEntity(storeId = storeId, username = inputEmail, displayName = displayName.trim(), credentialHash = hash(password), roleCode = roleCode, createdAt = now))
            require(userId > 0) { "Akun gagal dibuat." }
            dao.insertAuditLog(AuditLogEntity(storeId = storeId, userId = userId, action = "create", entityType = "user_accounts", entityId = userId.toString(), detail = "email=$inputEmail;role=$roleCode", createdAt = now))
            userId
        }
    }

    suspend fun update(storeId: Long, userId: Long, email: String, displayName: String, password: String?, roleCode: String, isActive: Boolean): Result<Unit> = runCatching {
        require(email.isNotBlank() && displayName.isNotBlank()) { "Nama dan email wajib diisi." }
        require(email.trim().contains("@")) { "Email belum benar." }
        require(roleCode == "admin" || roleCode == "cashier") { "Role tidak valid." }
        val normalizedEmail = email.trim().lowercase()
        val existing = dao.userByUsernameAnyStore(normalizedEmail)
        // A match is accepted only if it is the same user, so keeping one's own email passes.
        // Example: user 7 of store 1 resubmitting their address finds existing id 7 in store 1 and
        // passes; another user's address fails.
        require(existing == null || (existing.storeId == storeId && existing.id == userId)) { "Email sudah digunakan." }
        val user = dao.userById(storeId, userId)
        // The guard applies only when the target is currently an active admin and the change would
        // demote or deactivate it. The store must then have more than one active admin: with a
        // count of 1 the call fails, and with 2 it passes. If no user is found, the guard is
        // skipped and the row-count check below reports the error.
        if (user?.roleCode == "admin" && user.isActive && (roleCode != "admin" || !isActive)) require(dao.activeAdminCount(storeId) > 1) { "Minimal satu administrator aktif harus dipertahankan." }
        // A null or blank password gives null here, so no new hash is computed for updateUser.
        val hash = password?.takeIf { it.isNotBlank() }?.let { hash(it) }
        // updateUser returns the number of affected rows. Any value other than 1 means no user
        // with this id exists in this store.
        require(dao.updateUser(storeId, userId, displayName.trim(), normalizedEmail, roleCode, isActive, hash) == 1) { "User tidak ditemukan pada store ini." }
    }

    /**
     * Returns true when the row was deleted and false when the user was only deactivated. Removing
     * oneself is refused, and the last-active-admin guard matches the one in update.
     */
    suspend fun remove(storeId: Long, userId: Long, currentUserId: Long): Result<Boolean> = runCatching {
        require(userId != currentUserId) { "Akun yang sedang digunakan tidak dapat dihapus." }
        val user = dao.userById(storeId, userId) ?: error("User tidak ditemukan pada store ini.")
        if (user.roleCode == "admin" && user.isActive) require(dao.activeAdminCount(storeId) > 1) { "Minimal satu administrator aktif harus dipertahankan." }
        // When restrictiveUserReferenceCount is positive, the user is deactivated instead of
        // deleted. updateUser is called with the user's current name, username and role, isActive
        // false and a null hash.
        if (dao.restrictiveUserReferenceCount(storeId, userId) > 0) {
            require(dao.updateUser(storeId, userId, user.displayName, user.username, user.roleCode, false, null) == 1) { "User gagal dinonaktifkan." }
            false
        } else {
            // Detaching and deleting commit together, so a user that stays keeps its audit rows.
            if (runCatching { db.withTransaction { dao.detachAuditLogsFromUser(storeId, userId); check(dao.deleteUser(storeId, userId) == 1) } }.isSuccess) true else {
                require(dao.updateUser(storeId, userId, user.displayName, user.username, user.roleCode, false, null) == 1) { "User gagal dinonaktifkan." }
                false
            }
        }
    }

    /**
     * First upserts the same two roles and permissions that registration writes. Then, for the
     * admin and the cashier in turn: if no account has the email username, an account with the
     * plain legacy username is renamed to the email, or a new account is inserted when neither
     * exists. Once the email accounts exist, later runs change no accounts.
     */
    private suspend fun ensureDemoAccountsLocked(storeId: Long) {
        dao.upsertRoles(listOf(
            RoleEntity(storeId, "admin", "Administrator"),
            RoleEntity(storeId, "cashier", "Kasir")
        ))
        dao.upsertRolePermissions(listOf(
            RolePermissionEntity(storeId, "admin", "*"),
            RolePermissionEntity(storeId, "cashier", "sale"),
            RolePermissionEntity(storeId, "cashier", "shift_self")
        ))

        val now = Instant.now().toString()
        val adminEmail = "kopiandroid01@android.com"
        val legacyAdmin = dao.userByUsername(storeId, "admin")
        val emailAdmin = dao.userByUsername(storeId, adminEmail)
        if (emailAdmin == null) {
            if (legacyAdmin == null) {
                val inserted = dao.insertUserAccount(UserAccountEntity(storeId = storeId, username = adminEmail, displayName = "Administrator", credentialHash = hash("1234"), roleCode = "admin", createdAt = now))
                require(inserted > 0) { "Akun admin gagal dibuat." }
            } else {
                // The legacy row's own display name, role and active flag are passed back, so only
                // the username changes.
                val updated = dao.updateUser(storeId, legacyAdmin.id, legacyAdmin.displayName, adminEmail, legacyAdmin.roleCode, legacyAdmin.isActive, null)
                require(updated == 1) { "Akun admin gagal diperbarui." }
            }
        }

        val cashierEmail = "kasir@android.com"
        val legacyCashier = dao.userByUsername(storeId, "kasir")
        val emailCashier = dao.userByUsername(storeId, cashierEmail)
        if (emailCashier == null) {
            if (legacyCashier == null) {
                val inserted = dao.insertUserAccount(UserAccountEntity(storeId = storeId, username = cashierEmail, displayName = "Kasir", credentialHash = hash("1234"), roleCode = "cashier", createdAt = now))
                require(inserted > 0) { "Akun kasir gagal dibuat." }
            } else {
                val updated = dao.updateUser(storeId, legacyCashier.id, legacyCashier.displayName, cashierEmail, legacyCashier.roleCode, legacyCashier.isActive, null)
                require(updated == 1) { "Akun kasir gagal diperbarui." }
            }
        }
    }

    companion object {
        /**
         * Each hash string records this count, and verify reads the count from the string.
         * Changing this constant affects only new hashes; existing ones still verify.
         */
        private const val ITERATIONS = 120_000
    }

    /**
     * Each call draws a fresh 16-byte salt, so hashing the same password twice gives different
     * strings. The output has the form "120000:" followed by 24 base64 characters of salt, a
     * colon, and 44 base64 characters for the 32-byte key.
     */
    internal fun hash(value: String): String {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val derived = derive(value, salt, ITERATIONS)
        return "$ITERATIONS:${Base64.getEncoder().encodeToString(salt)}:${Base64.getEncoder().encodeToString(derived)}"
    }

    /**
     * Any malformed input returns false instead of throwing: a wrong number of parts, a
     * non-numeric count, bad base64 or a derivation error. MessageDigest.isEqual also returns
     * false when the lengths differ.
     */
    internal fun verify(value: String, encoded: String): Boolean = runCatching {
        val parts = encoded.split(':'); require(parts.size == 3)
        val iterations = parts[0].toInt(); val salt = Base64.getDecoder().decode(parts[1]); val expected = Base64.getDecoder().decode(parts[2])
        MessageDigest.isEqual(expected, derive(value, salt, iterations))
    }.getOrDefault(false)

    /**
     * Requests a 256-bit key, which is 32 bytes. The finally block clears the spec's copy of the
     * password characters even if the factory throws.
     */
    private fun derive(value: String, salt: ByteArray, iterations: Int): ByteArray {
        val spec = PBEKeySpec(value.toCharArray(), salt, iterations, 256)
        try { return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded } finally { spec.clearPassword() }
    }

    /**
     * All ids are fixed and derived from storeId times 10,000, giving each store its own block.
     * For store 3: categories and products use 30001–30005 (in separate tables), raw material
     * categories 30101–30105, and raw materials 30201–30205. Because every write is an upsert,
     * seeding the same store again overwrites these rows instead of adding copies.
     */
    internal suspend fun seedSampleCatalog(storeId: Long) {
        val offset = storeId * 10_000L
        val categoryOffset = offset
        val productOffset = offset
        val rawOffset = offset + 100
        val ingredientOffset = offset + 200
        val categories = listOf(
            CategoryEntity(id = categoryOffset + 1, storeId = storeId, name = "Coffee", description = "Espresso, kopi susu, dan manual brew"),
            CategoryEntity(id = categoryOffset + 2, storeId = storeId, name = "Non-Coffee", description = "Minuman tanpa kopi"),
            CategoryEntity(id = categoryOffset + 3, storeId = storeId, name = "Tea", description = "Teh dan minuman segar"),
            CategoryEntity(id = categoryOffset + 4, storeId = storeId, name = "Pastry", description = "Roti, cake, dan pastry"),
            CategoryEntity(id = categoryOffset + 5, storeId = storeId, name = "Food & Snack", description = "Makanan utama dan camilan")
        )
        val rawCategories = listOf(
            RawMaterialCategoryEntity(id = rawOffset + 1, storeId = storeId, name = "Coffee", description = "Biji kopi dan bahan kopi"),
            RawMaterialCategoryEntity(id = rawOffset + 2, storeId = storeId, name = "Milk", description = "Susu dan dairy"),
            RawMaterialCategoryEntity(id = rawOffset + 3, storeId = storeId, name = "Sweetener", description = "Gula dan pemanis"),
            RawMaterialCategoryEntity(id = rawOffset + 4, storeId = storeId, name = "Pastry", description = "Bahan pastry"),
            RawMaterialCategoryEntity(id = rawOffset + 5, storeId = storeId, name = "Food", description = "Bahan makanan")
        )
        val timestamp = Instant.now().toString()
        // Raw material codes include the store id, for example "RM-3-001" for store 3. Product
        // SKUs below do not.
        val ingredients = listOf(
            RawMaterialEntity(id = ingredientOffset + 1, storeId = storeId, categoryId = rawOffset + 1, code = "RM-$storeId-001", name = "Coffee Beans", unit = "gram", stock = 5_000.0, minimumStock = 500.0, costPerUnit = 150L, updatedAt = timestamp),
            RawMaterialEntity(id = ingredientOffset + 2, storeId = storeId, categoryId = rawOffset + 2, code = "RM-$storeId-002", name = "Fresh Milk", unit = "ml", stock = 10_000.0, minimumStock = 1_000.0, costPerUnit = 25L, updatedAt = timestamp),
            RawMaterialEntity(id = ingredientOffset + 3, storeId = storeId, categoryId = rawOffset + 3, code = "RM-$storeId-003", name = "Sugar", unit = "gram", stock = 5_000.0, minimumStock = 500.0, costPerUnit = 20L, updatedAt = timestamp),
            RawMaterialEntity(id = ingredientOffset + 4, storeId = storeId, categoryId = rawOffset + 4, code = "RM-$storeId-004", name = "Croissant Dough", unit = "gram", stock = 5_000.0, minimumStock = 500.0, costPerUnit = 140L, updatedAt = timestamp),
            RawMaterialEntity(id = ingredientOffset + 5, storeId = storeId, categoryId = rawOffset + 5, code = "RM-$storeId-005", name = "Potato", unit = "gram", stock = 10_000.0, minimumStock = 1_000.0, costPerUnit = 35L, updatedAt = timestamp)
        )
        // Quantities are in each raw material's own unit. For example, Kopi Susu uses 18 gram of
        // beans, 120 ml of milk and 10 gram of sugar.
        val recipeDraftsByProductId = mapOf(
            productOffset + 1 to listOf(
                ProductRecipeEntity(productId = productOffset + 1, rawMaterialId = ingredientOffset + 1, storeId = storeId, quantity = 18.0),
                ProductRecipeEntity(productId = productOffset + 1, rawMaterialId = ingredientOffset + 2, storeId = storeId, quantity = 120.0),
                ProductRecipeEntity(productId = productOffset + 1, rawMaterialId = ingredientOffset + 3, storeId = storeId, quantity = 10.0)
            ),
            productOffset + 2 to listOf(
                ProductRecipeEntity(productId = productOffset + 2, rawMaterialId = ingredientOffset + 1, storeId = storeId, quantity = 18.0)
            ),
            productOffset + 3 to listOf(
                ProductRecipeEntity(productId = productOffset + 3, rawMaterialId = ingredientOffset + 1, storeId = storeId, quantity = 18.0),
                ProductRecipeEntity(productId = productOffset + 3, rawMaterialId = ingredientOffset + 2, storeId = storeId, quantity = 100.0)
            ),
            productOffset + 4 to listOf(
                ProductRecipeEntity(productId = productOffset + 4, rawMaterialId = ingredientOffset + 4, storeId = storeId, quantity = 50.0)
            ),
            productOffset + 5 to listOf(
                ProductRecipeEntity(productId = productOffset + 5, rawMaterialId = ingredientOffset + 5, storeId = storeId, quantity = 150.0)
            )
        )
        val products = listOf(
            ProductEntity(id = productOffset + 1, storeId = storeId, categoryId = categoryOffset + 1, sku = "KOPI-001", name = "Kopi Susu", costPrice = 8_000L, sellingPrice = 18_000L, updatedAt = timestamp),
            ProductEntity(id = productOffset + 2, storeId = storeId, categoryId = categoryOffset + 1, sku = "KOPI-002", name = "Americano", costPrice = 6_000L, sellingPrice = 15_000L, updatedAt = timestamp),
            ProductEntity(id = productOffset + 3, storeId = storeId, categoryId = categoryOffset + 1, sku = "KOPI-003", name = "Cappuccino", costPrice = 9_000L, sellingPrice = 20_000L, updatedAt = timestamp),
            ProductEntity(id = productOffset + 4, storeId = storeId, categoryId = categoryOffset + 4, sku = "FOOD-001", name = "Croissant", costPrice = 7_000L, sellingPrice = 16_000L, updatedAt = timestamp),
            ProductEntity(id = productOffset + 5, storeId = storeId, categoryId = categoryOffset + 5, sku = "FOOD-002", name = "French Fries", costPrice = 8_000L, sellingPrice = 18_000L, updatedAt = timestamp)
        )
        // Rows are written parents first: categories before products, raw material categories
        // before raw materials, and recipes last, once both the products and the materials they
        // point to exist.
        dao.upsertCategories(categories)
        dao.upsertProducts(products)
        dao.upsertRawMaterialCategories(rawCategories)
        dao.upsertRawMaterials(ingredients)
        dao.upsertRecipes(recipeDraftsByProductId.values.flatten())
    }
}
