/*
 * Creates and restores password-encrypted backups of a store's Room database together with the
 * files named by the store logo and the settings logo and qris paths, and keeps backup-reminder
 * state in shared preferences. createBackup snapshots the database with VACUUM INTO, zips a
 * metadata JSON, the snapshot and any readable asset files, then seals the zip with encrypt.
 * restoreBackup runs decrypt and unzip, checks the contents, replaces the database file, copies
 * assets into app storage and rewrites their stored paths. Both require the subscription state to
 * be bound to this store and a positive user id, and both finish with markBackupCompleted, whose
 * timestamp reminderDue compares against the chosen interval.
 */
package com.zalbetro.kopishoppos.data

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import com.zalbetro.kopishoppos.PosApplication
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object BackupManager {
    private const val MAGIC = "KOPISHOP_BACKUP"
    /**
     * Written both as the header byte by encrypt and as format_version in the metadata, and
     * restore checks both, so changing it stops older files from restoring.
     */
    private const val FORMAT_VERSION = 1
    private const val PREFS = "pos_backup_preferences"
    private const val KEY_REMINDER_ENABLED = "reminder_enabled"
    private const val KEY_INTERVAL_DAYS = "interval_days"
    private const val KEY_LAST_BACKUP = "last_backup_at"
    /**
     * encrypt writes these sizes and decrypt reads them back, so they fix the file layout and must
     * match for every existing backup.
     */
    private const val SALT_BYTES = 16
    private const val IV_BYTES = 12
    private const val KEY_BITS = 256
    private const val PBKDF2_ITERATIONS = 120_000
    private const val METADATA_ENTRY = "metadata.json"
    private const val DATABASE_ENTRY = "database.sqlite"
    private const val ASSET_DIR = "assets/"
    /**
     * 86,400,000 ms in one day.
     */
    private const val DAY_MS = 24L * 60L * 60L * 1000L

    /**
     * Example: "  Kopi & Roti! " trims to "Kopi & Roti!", each run of non-alphanumerics becomes
     * "-" giving "Kopi-Roti-", and trimming dashes leaves "Kopi-Roti". A name of only symbols such
     * as "***" ends up empty and falls back to "toko". The stamp uses UTC, so the name does not
     * depend on the device zone.
     */
    fun suggestedFileName(storeName: String?): String {
        val safeName = storeName.orEmpty().trim()
            .ifBlank { "toko" }
            .replace(Regex("[^A-Za-z0-9]+"), "-")
            .trim('-')
            .ifBlank { "toko" }
        val stamp = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm").withZone(ZoneOffset.UTC).format(Instant.now())
        return "kopishop-backup-$safeName-$stamp.kspbackup"
    }

    fun reminderEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_REMINDER_ENABLED, true)
    /**
     * Clamped on read as well as on write, so a stored value outside 1..90 still yields a usable
     * interval; the default is 7.
     */
    fun reminderIntervalDays(context: Context): Int = prefs(context).getInt(KEY_INTERVAL_DAYS, 7).coerceIn(1, 90)
    fun lastBackupAt(context: Context): Long = prefs(context).getLong(KEY_LAST_BACKUP, 0L)

    fun setReminder(context: Context, enabled: Boolean, intervalDays: Int) {
        prefs(context).edit()
            .putBoolean(KEY_REMINDER_ENABLED, enabled)
            .putInt(KEY_INTERVAL_DAYS, intervalDays.coerceIn(1, 90))
            .apply()
    }

    fun reminderDue(context: Context, now: Long = System.currentTimeMillis()): Boolean {
        if (!reminderEnabled(context)) return false
        val last = lastBackupAt(context)
        // A last time of 0 or less means no backup was ever recorded, so it is due at once. Int
        // times Long gives a Long, so 90 days (7,776,000,000 ms) does not overflow. Example: with
        // 7 days, a backup 8 days ago is due, one 6 days ago is not.
        return last <= 0L || now - last >= reminderIntervalDays(context) * DAY_MS
    }

    fun markBackupCompleted(context: Context, now: Long = System.currentTimeMillis()) {
        prefs(context).edit().putLong(KEY_LAST_BACKUP, now).apply()
    }

    fun formatLastBackup(context: Context, timezone: String? = null): String {
        val timestamp = lastBackupAt(context)
        if (timestamp <= 0L) return "Belum pernah"
        val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm")
            .withZone(StoreTime.zone(timezone))
        return formatter.format(Instant.ofEpochMilli(timestamp))
    }

    suspend fun createBackup(
        context: Context,
        db: PosDatabase,
        storeId: Long,
        password: CharArray,
        output: Uri
    ): BackupSummary = withContext(Dispatchers.IO) {
        // Checked before any database or file work, with the same rule as restoreBackup.
        require(password.size >= 6) { "Password backup minimal 6 karakter." }
        val appContext = context.applicationContext
        val dao = db.posDao()
        val store = dao.store(storeId) ?: error("Toko belum tersedia untuk dibackup.")
        val settings = dao.posSettingsOnce(storeId)
        val subscription = SubscriptionRepository(appContext)
        // Binding is attempted only when the store has an owner account; a false result aborts the
        // backup.
        dao.ownerAccount(storeId)?.let { owner ->
            require(subscription.bindAccount(storeId, owner.id)) { "Subscription terikat ke akun toko lain." }
        }
        val subscriptionState = subscription.exportBackupState()
        // restoreBackup checks these same two fields, so a backup that passes here also passes
        // that check.
        require(
            subscriptionState.optLong("bound_store_id", 0L) == storeId &&
                subscriptionState.optLong("bound_user_id", 0L) > 0
        ) { "Subscription belum terikat ke akun pemilik toko." }
        // Lives in cacheDir and is removed in the finally block whether or not the backup
        // succeeds.
        val snapshot = File.createTempFile("kopishop-db-", ".sqlite", appContext.cacheDir)
        val createdAt = Instant.now().toString()

        // VACUUM INTO makes SQLite write a complete copy of the open database into the snapshot,
        // so the archive holds one self-contained file.
        try {
            // Single quotes are doubled so the path is safe inside the SQL string literal.
            db.openHelper.writableDatabase.execSQL("VACUUM INTO '${snapshot.absolutePath.replace("'", "''")}'")
            val metadata = JSONObject()
                .put("magic", MAGIC)
                .put("format_version", FORMAT_VERSION)
                .put("schema_version", 17)
                .put("created_at", createdAt)
                .put("store_id", storeId)
                .put("store_name", store.name)
                .put("subscription", subscriptionState)

            val assets = JSONObject()
            val assetBytes = linkedMapOf<String, ByteArray>()
            // A blank path is skipped and gets no metadata key. A path that cannot be read gets
            // available=false and no zip entry. Restore clears the first case's path only if the
            // key is listed, so these two cases end differently there.
            listOf(
                "store_logo" to store.logo,
                "settings_logo" to settings?.logoPath,
                "settings_qris" to settings?.qrisPath
            ).forEach { (kind, path) ->
                if (path.isNullOrBlank()) return@forEach
                val entry = "${ASSET_DIR}$kind.bin"
                val bytes = readAsset(appContext, path)
                assets.put(kind, JSONObject().put("entry", entry).put("available", bytes != null))
                bytes?.let { assetBytes[entry] = it }
            }
            metadata.put("assets", assets)

            // The whole zip is built in memory because encrypt takes one byte array.
            val archive = ByteArrayOutputStream()
            // Entry order is metadata, database, then assets; unzip writes whatever entries it
            // finds, so restore does not rely on this order.
            ZipOutputStream(archive).use { zip ->
                zip.putNextEntry(ZipEntry(METADATA_ENTRY))
                zip.write(metadata.toString().toByteArray(Charsets.UTF_8))
                zip.closeEntry()

                zip.putNextEntry(ZipEntry(DATABASE_ENTRY))
                snapshot.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()

                assetBytes.forEach { (entry, bytes) ->
                    zip.putNextEntry(ZipEntry(entry))
                    zip.write(bytes)
                    zip.closeEntry()
                }
            }

            // Mode "wt" truncates any existing content; a null stream from the resolver becomes an
            // error. Encryption finishes before the first byte is written.
            appContext.contentResolver.openOutputStream(output, "wt")?.use { destination ->
                destination.write(encrypt(archive.toByteArray(), password))
            } ?: error("File backup tidak dapat ditulis.")

            // Reached only after the write succeeded, so a failed backup leaves the reminder clock
            // unchanged.
            markBackupCompleted(appContext)
            BackupSummary(store.name, createdAt, 17)
        } finally {
            snapshot.delete()
        }
    }

    suspend fun restoreBackup(
        context: Context,
        password: CharArray,
        input: Uri
    ): BackupSummary = withContext(Dispatchers.IO) {
        require(password.size >= 6) { "Password backup minimal 6 karakter." }
        val appContext = context.applicationContext
        // The entire encrypted file is read into memory because decrypt needs it as one array.
        val encrypted = appContext.contentResolver.openInputStream(input)?.use { it.readBytes() }
            ?: error("File backup tidak dapat dibaca.")
        // Named by the current time and deleted recursively in the finally block, on success or
        // failure.
        val tempDir = File(appContext.cacheDir, "kopishop-restore-${System.currentTimeMillis()}")
        tempDir.mkdirs()

        try {
            // A wrong password throws here, before anything is unpacked.
            val archive = decrypt(encrypted, password)
            unzip(archive, tempDir)
            val metadata = JSONObject(File(tempDir, METADATA_ENTRY).readText(Charsets.UTF_8))
            require(metadata.optString("magic") == MAGIC) { "Format backup KopiShop tidak valid." }
            require(metadata.optInt("format_version") == FORMAT_VERSION) { "Versi backup belum didukung." }
            val restoredDb = File(tempDir, DATABASE_ENTRY)
            // A valid SQLite file starts with the 16-byte text "SQLite format 3" plus a NUL byte.
            // All checks on the backup run before the live database is touched at closeDatabase
            // below.
            require(restoredDb.exists() && restoredDb.length() > 16) { "Database backup tidak ditemukan." }
            restoredDb.inputStream().use { source ->
                val header = ByteArray(16)
                require(
                    source.read(header) == 16 &&
                        String(header, Charsets.US_ASCII).startsWith("SQLite format 3")
                ) { "Isi database backup tidak valid." }
            }

            val application = appContext as? PosApplication ?: error("Application KopiShop tidak ditemukan.")
            // The open database is closed before its file is deleted and replaced by the restored
            // copy.
            application.closeDatabase()
            application.deleteDatabase(PosDatabase.DATABASE_NAME)
            val databasePath = application.getDatabasePath(PosDatabase.DATABASE_NAME)
            databasePath.parentFile?.mkdirs()
            restoredDb.copyTo(databasePath, overwrite = true)

            // getLong throws a JSONException when store_id is absent, unlike the opt calls used
            // elsewhere.
            val storeId = metadata.getLong("store_id")
            val db = application.database
            val dao = db.posDao()
            val store = dao.store(storeId)
            val settings = dao.posSettingsOnce(storeId)
            val subscriptionState = metadata.optJSONObject("subscription")
            val subscription = SubscriptionRepository(appContext)
            // The owner check queries the database that was just copied in, so the bound user must
            // exist in the backup itself.
            if (subscriptionState != null) {
                val boundStoreId = subscriptionState.optLong("bound_store_id", 0L)
                val boundUserId = subscriptionState.optLong("bound_user_id", 0L)
                require(boundStoreId == storeId && boundUserId > 0) {
                    "Subscription backup tidak cocok dengan toko yang dipulihkan."
                }
                val owner = dao.userById(storeId, boundUserId)
                require(owner != null) { "Akun pemilik subscription tidak ditemukan di database backup." }
            }

            val assetEntries = metadata.optJSONObject("assets") ?: JSONObject()
            val restoredPaths = linkedMapOf<String, String>()
            val restoredAssetDir = File(application.filesDir, "backup-assets/$storeId-${System.currentTimeMillis()}")
            restoredAssetDir.mkdirs()
            // Only these three fixed kinds are looked up; any other metadata keys are ignored.
            listOf("store_logo", "settings_logo", "settings_qris").forEach { kind ->
                val descriptor = assetEntries.optJSONObject(kind) ?: return@forEach
                if (!descriptor.optBoolean("available", false)) return@forEach
                val entryName = descriptor.optString("entry")
                val source = File(tempDir, entryName)
                // The entry name comes from the metadata, so it is resolved and must stay inside
                // tempDir; for example "../x" resolves outside and is skipped.
                if (!source.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) return@forEach
                if (!source.exists()) return@forEach
                // The target name is built from the kind rather than the entry name.
                val target = File(restoredAssetDir, "$kind.bin")
                source.copyTo(target, overwrite = true)
                restoredPaths[kind] = Uri.fromFile(target).toString()
            }

            // Store and settings paths are written in one transaction, so either both are updated
            // or neither is.
            db.withTransaction {
                store?.let { current ->
                    if (assetEntries.has("store_logo")) {
                        dao.upsertStore(current.copy(logo = restoredPaths["store_logo"]))
                    }
                }
                settings?.let { current ->
                    // An asset listed in the backup but not restored is cleared; an unlisted one keeps its path.
                    val logoPath = restoredPaths["settings_logo"] ?: if (assetEntries.has("settings_logo")) null else current.logoPath
                    val qrisPath = restoredPaths["settings_qris"] ?: if (assetEntries.has("settings_qris")) null else current.qrisPath
                    dao.upsertPosSettings(current.copy(logoPath = logoPath, qrisPath = qrisPath))
                }
            }

            // Runs after the database updates, using the store id from the metadata and the user
            // id already checked above.
            if (subscriptionState != null) {
                subscription.importBackupState(
                    subscriptionState,
                    storeId,
                    subscriptionState.getLong("bound_user_id")
                )
            }
            markBackupCompleted(appContext)
            // Values come from the metadata, with defaults where a field is missing.
            BackupSummary(
                metadata.optString("store_name", "Toko"),
                metadata.optString("created_at"),
                metadata.optInt("schema_version", 17)
            )
        } finally {
            tempDir.deleteRecursively()
        }
    }

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // Layout: magic, format version byte, salt, IV, AES-GCM ciphertext with tag.
    private fun encrypt(plain: ByteArray, password: CharArray): ByteArray {
        // A fresh random salt and IV per call mean the same archive and password never give the
        // same bytes; both are stored unencrypted in the header so decrypt can rebuild the key.
        val salt = ByteArray(SALT_BYTES).also { SecureRandom().nextBytes(it) }
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // doFinal appends the 128-bit (16-byte) authentication tag to the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), GCMParameterSpec(128, iv))
        val cipherTextAndTag = cipher.doFinal(plain)
        return ByteArrayOutputStream().use { output ->
            output.write(MAGIC.toByteArray(Charsets.US_ASCII))
            output.write(byteArrayOf(FORMAT_VERSION.toByte()))
            output.write(salt)
            output.write(iv)
            output.write(cipherTextAndTag)
            output.toByteArray()
        }
    }

    private fun decrypt(payload: ByteArray, password: CharArray): ByteArray {
        val magicBytes = MAGIC.toByteArray(Charsets.US_ASCII)
        // 15 magic bytes + 1 version byte + 16 salt + 12 IV = 44, so at least 45 bytes are needed
        // to leave any ciphertext.
        val minimum = magicBytes.size + 1 + SALT_BYTES + IV_BYTES
        require(payload.size > minimum) { "File backup terlalu kecil." }
        require(payload.copyOfRange(0, magicBytes.size).contentEquals(magicBytes)) { "File backup tidak valid." }
        val version = payload[magicBytes.size].toInt()
        require(version == FORMAT_VERSION) { "Versi backup belum didukung." }
        var offset = magicBytes.size + 1
        val salt = payload.copyOfRange(offset, offset + SALT_BYTES); offset += SALT_BYTES
        val iv = payload.copyOfRange(offset, offset + IV_BYTES); offset += IV_BYTES
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), GCMParameterSpec(128, iv))
        // A wrong key and altered bytes both fail the GCM tag check, and each ends up as this same
        // exception.
        return runCatching { cipher.doFinal(payload.copyOfRange(offset, payload.size)) }
            .getOrElse { throw IllegalStateException("Password backup salah atau file rusak.") }
    }

    /**
     * PBKDF2 with HMAC-SHA256 at 120,000 iterations returns a 256-bit AES key; the same password
     * and salt always give the same key.
     */
    private fun key(password: CharArray, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(password, salt, PBKDF2_ITERATIONS, KEY_BITS)
        val bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        // Clears the password held by the spec once the key bytes exist.
        spec.clearPassword()
        return SecretKeySpec(bytes, "AES")
    }

    private fun readAsset(context: Context, path: String): ByteArray? = runCatching {
        if (path.startsWith("content://")) {
            context.contentResolver.openInputStream(Uri.parse(path))?.use { it.readBytes() }
        } else {
            File(path.removePrefix("file://")).takeIf { it.exists() }?.inputStream()?.use { it.readBytes() }
        }
    }.getOrNull()

    private fun unzip(bytes: ByteArray, target: File) {
        ZipInputStream(ByteArrayInputStream(bytes)).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                // Entry names come from the archive, so each one is resolved against target before
                // anything is written; a failed check aborts the restore.
                val destination = File(target, entry.name)
                // Reject entries that would escape the target directory.
                require(destination.canonicalPath.startsWith(target.canonicalPath + File.separator)) {
                    "Isi backup tidak aman."
                }
                if (entry.isDirectory) {
                    destination.mkdirs()
                } else {
                    destination.parentFile?.mkdirs()
                    // copyTo reads only up to the end of the current entry, so each file gets just
                    // its own bytes.
                    FileOutputStream(destination).use { output -> input.copyTo(output) }
                }
            }
        }
    }
}
