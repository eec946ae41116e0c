/*
 * Keeps this device's subscription state in one private SharedPreferences file and turns it into a
 * SubscriptionStatus. Identity comes from deviceId and from the account pair fixed by bindAccount
 * or startTrial. currentStatus prefers a stored signed license document verified with RSA. Without
 * a document, or when it fails, it falls back to the cached online license written by
 * activateOnline. With neither a document nor a cache, it falls back to a 14-day trial counted
 * from the stored start time. Read-then-write sequences on the store code, the account binding and
 * the online license run under storeCodeLock, and exportBackupState and importBackupState move the
 * same keys to and from JSON.
 */
package com.zalbetro.kopishoppos.subscription

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Base64
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import org.json.JSONObject

private const val PENDING_PAYMENT_DURATION_MS = 30 * 60 * 1000L

/**
 * Every write goes through apply(), which updates the in-memory view at once and saves to disk
 * asynchronously, so a read right after a write sees the new value.
 */
class SubscriptionRepository(context: Context) {
    private val appContext = context.applicationContext
    private val preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    /**
     * Held where a value is read and then written based on what was read: store code creation,
     * migration, checkout credentials, account binding and online activation.
     */
    private val storeCodeLock = Any()
    /**
     * Supplies each random store-code character for ensureStoreCode and migrateStoreCodeToAnd.
     */
    private val secureRandom = SecureRandom()

    /**
     * Returns the id stored on the first call, and later calls return it unchanged. parseDocument
     * compares it with a license's installation_id, so changing how it is derived breaks
     * device-bound documents.
     */
    fun deviceId(): String {
        val existing = preferences.getString(KEY_INSTALLATION_ID, null)
        if (existing != null) {
            return existing
        }
        // Derived from the Android ID, or random when that ID is unusable (see
        // stableAndroidDeviceId).
        val created = stableAndroidDeviceId()
        preferences.edit().putString(KEY_INSTALLATION_ID, created).apply()
        return created
    }

    /**
     * Trimmed, and whitespace-only values read as null, so callers only need a null check.
     */
    fun licenseKey(): String? =
        preferences.getString(KEY_LICENSE_KEY, null)?.trim()?.takeIf(String::isNotBlank)

    fun storeCode(): String? =
        preferences.getString(KEY_STORE_CODE, null)?.trim()?.takeIf(String::isNotBlank)

    /**
     * The first bind wins. It binds when nothing is stored, returns true for the same pair again,
     * and returns false for any other pair without writing. Example: once bound to (5, 7),
     * bindAccount(5, 8) returns false. Non-positive ids throw IllegalArgumentException.
     */
    fun bindAccount(storeId: Long, userId: Long): Boolean = synchronized(storeCodeLock) {
        require(storeId > 0L && userId > 0L) { "Store dan user wajib valid." }
        val boundStore = preferences.getLong(KEY_ACCOUNT_STORE_ID, 0L)
        val boundUser = preferences.getLong(KEY_ACCOUNT_USER_ID, 0L)
        when {
            // 0 is the default for an unbound id, and both ids are always written together.
            boundStore <= 0L && boundUser <= 0L -> {
                preferences.edit()
                    .putLong(KEY_ACCOUNT_STORE_ID, storeId)
                    .putLong(KEY_ACCOUNT_USER_ID, userId)
                    .apply()
                true
            }
            boundStore == storeId && boundUser == userId -> true
            else -> false
        }
    }

    /**
     * Compares with the raw stored values, so isBoundTo(0, 0) is true on an unbound device.
     * parseDocument only calls it after checking that both ids are positive.
     */
    fun isBoundTo(storeId: Long, userId: Long): Boolean =
        preferences.getLong(KEY_ACCOUNT_STORE_ID, 0L) == storeId &&
            preferences.getLong(KEY_ACCOUNT_USER_ID, 0L) == userId

    /**
     * 0 is the unbound default and is mapped to null.
     */
    fun boundStoreId(): Long? = preferences.getLong(KEY_ACCOUNT_STORE_ID, 0L).takeIf { it > 0L }
    fun boundUserId(): Long? = preferences.getLong(KEY_ACCOUNT_USER_ID, 0L).takeIf { it > 0L }

    /**
     * Builds a snapshot that importBackupState reads back. Zero longs and blank strings are left
     * out instead of written as null, so the importer's defaults apply to them. The installation
     * id is not included.
     */
    fun exportBackupState(): JSONObject = JSONObject().apply {
        put("version", BACKUP_STATE_VERSION)
        putNullableLong("bound_store_id", boundStoreId())
        putNullableLong("bound_user_id", boundUserId())
        put("trial_consumed", preferences.getBoolean(KEY_TRIAL_CONSUMED, false))
        putNullableLong(
            "trial_started_at",
            preferences.getLong(KEY_TRIAL_STARTED_AT, 0L).takeIf { it > 0L }
        )
        putNullableLong("installed_at", preferences.getLong(KEY_INSTALLED_AT, 0L).takeIf { it > 0L })
        // Exported trimmed. On restore, parseDocument accepts it again only if its installation_id
        // equals that device's deviceId, or if its store and user ids match the restored binding.
        putNullableString("license_document", preferences.getString(KEY_LICENSE_DOCUMENT, null))
        putNullableString("license_key", licenseKey())
        putNullableString("store_code", storeCode())
        putNullableString(
            "legacy_store_code",
            preferences.getString(KEY_LEGACY_STORE_CODE, null)
        )
        putNullableLong(
            "store_code_migrated_at",
            preferences.getLong(KEY_STORE_CODE_MIGRATED_AT, 0L).takeIf { it > 0L }
        )
        putNullableString("plan_code", preferences.getString(KEY_PLAN_CODE, null))
        putNullableString("plan_name", preferences.getString(KEY_PLAN_NAME, null))
        putNullableString("expires_at", preferences.getString(KEY_EXPIRES_AT, null))
        // Written only when lastPaidPlan is non-null, meaning a non-trial code with a positive
        // duration. The amount goes out as a JSON number and comes back through optString, which
        // stores its text form.
        lastPaidPlan()?.let { plan ->
            putNullableString("last_paid_plan_code", plan.planCode)
            putNullableString("last_paid_plan_name", plan.planName)
            put("last_paid_plan_amount", plan.amount)
            put("last_paid_plan_duration_days", plan.durationDays)
            put("last_paid_at", plan.paidAt)
        }
        // Clamped to 0..30 here and again on import, so an out-of-range stored value is never
        // carried over.
        put("grace_days", preferences.getInt(KEY_GRACE_DAYS, DEFAULT_GRACE_DAYS)
            .coerceIn(0, MAX_GRACE_DAYS))
        putNullableLong(
            "last_synced_at",
            preferences.getLong(KEY_LAST_SYNCED_AT, 0L).takeIf { it > 0L }
        )
        // The stored JSON text is copied as a plain string, not as a nested object, which matches
        // the optString read on import.
        preferences.getString(KEY_PENDING_PAYMENT, null)?.let { put("pending_payment", it) }
    }

    /**
     * Replaces every exported key from the backup in one editor, so nothing from the previous
     * state survives even when the backup lacks that key. Both checks throw
     * IllegalArgumentException before anything is written, and the installation id is left
     * untouched.
     */
    fun importBackupState(state: JSONObject, expectedStoreId: Long, expectedUserId: Long) {
        // A missing version counts as 1.
        if (state.optInt("version", 1) > BACKUP_STATE_VERSION) {
            throw IllegalArgumentException("Versi data subscription belum didukung.")
        }
        // Missing ids read as 0.
        val storeId = state.optLong("bound_store_id", 0L)
        val userId = state.optLong("bound_user_id", 0L)
        // Checked before positivity. Example: a backup with no binding, restored with expected ids
        // 5/7, fails with the mismatch message; with expected 0/0 it passes this check and fails
        // on the next line.
        require(storeId == expectedStoreId && userId == expectedUserId) {
            "Subscription backup tidak cocok dengan akun toko yang dipulihkan."
        }
        require(storeId > 0L && userId > 0L) { "Subscription backup tidak memiliki binding akun." }

        // Within one editor the last call for a key wins, so the removes clear keys the backup
        // lacks and the puts below restore the ones it has. Binding ids come from the expected
        // values, and grace days are always written, falling back to 14.
        preferences.edit()
            .remove(KEY_TRIAL_CONSUMED)
            .remove(KEY_TRIAL_STARTED_AT)
            .remove(KEY_INSTALLED_AT)
            .remove(KEY_ACCOUNT_STORE_ID)
            .remove(KEY_ACCOUNT_USER_ID)
            .remove(KEY_LICENSE_DOCUMENT)
            .remove(KEY_LICENSE_KEY)
            .remove(KEY_STORE_CODE)
            .remove(KEY_LEGACY_STORE_CODE)
            .remove(KEY_STORE_CODE_MIGRATED_AT)
            .remove(KEY_PLAN_CODE)
            .remove(KEY_PLAN_NAME)
            .remove(KEY_EXPIRES_AT)
            .remove(KEY_LAST_PAID_PLAN_CODE)
            .remove(KEY_LAST_PAID_PLAN_NAME)
            .remove(KEY_LAST_PAID_PLAN_AMOUNT)
            .remove(KEY_LAST_PAID_PLAN_DURATION_DAYS)
            .remove(KEY_LAST_PAID_AT)
            .remove(KEY_GRACE_DAYS)
            .remove(KEY_LAST_SYNCED_AT)
            .remove(KEY_PENDING_PAYMENT)
            .putBoolean(
                KEY_TRIAL_CONSUMED,
                state.optBoolean("trial_consumed", false)
            )
            .putLongIfPositive(KEY_TRIAL_STARTED_AT, state.optLong("trial_started_at", 0L))
            .putLongIfPositive(KEY_INSTALLED_AT, state.optLong("installed_at", 0L))
            .putLong(KEY_ACCOUNT_STORE_ID, expectedStoreId)
            .putLong(KEY_ACCOUNT_USER_ID, expectedUserId)
            .putStringIfNotBlank(
                KEY_LICENSE_DOCUMENT,
                state.optString("license_document", "")
            )
            .putStringIfNotBlank(KEY_LICENSE_KEY, state.optString("license_key", ""))
            .putStringIfNotBlank(KEY_STORE_CODE, state.optString("store_code", ""))
            .putStringIfNotBlank(
                KEY_LEGACY_STORE_CODE,
                state.optString("legacy_store_code", "")
            )
            .putLongIfPositive(
                KEY_STORE_CODE_MIGRATED_AT,
                state.optLong("store_code_migrated_at", 0L)
            )
            .putStringIfNotBlank(KEY_PLAN_CODE, state.optString("plan_code", ""))
            .putStringIfNotBlank(KEY_PLAN_NAME, state.optString("plan_name", ""))
            .putStringIfNotBlank(KEY_EXPIRES_AT, state.optString("expires_at", ""))
            .putStringIfNotBlank(
                KEY_LAST_PAID_PLAN_CODE,
                state.optString("last_paid_plan_code", "")
            )
            .putStringIfNotBlank(
                KEY_LAST_PAID_PLAN_NAME,
                state.optString("last_paid_plan_name", "")
            )
            .putStringIfNotBlank(
                KEY_LAST_PAID_PLAN_AMOUNT,
                state.optString("last_paid_plan_amount", "")
            )
            .putIntIfPositive(
                KEY_LAST_PAID_PLAN_DURATION_DAYS,
                state.optInt("last_paid_plan_duration_days", 0)
            )
            .putLongIfPositive(KEY_LAST_PAID_AT, state.optLong("last_paid_at", 0L))
            .putInt(
                KEY_GRACE_DAYS,
                state.optInt("grace_days", DEFAULT_GRACE_DAYS)
                    .coerceIn(0, MAX_GRACE_DAYS)
            )
            .putLongIfPositive(KEY_LAST_SYNCED_AT, state.optLong("last_synced_at", 0L))
            .putStringIfNotBlank(
                KEY_PENDING_PAYMENT,
                state.optString("pending_payment", "")
            )
            .apply()
    }

    /**
     * Binds the account and records the trial start once. Returns false when
     * the repository is already bound to a different account.
     */
    fun startTrial(storeId: Long, userId: Long, startedAt: Instant = Instant.now()): Boolean {
        // Binding must succeed first, so a device bound to another account never records a trial
        // start.
        if (!bindAccount(storeId, userId)) {
            return false
        }
        // A start that is already stored is kept, so repeated calls never extend the trial.
        val existing = preferences.getLong(KEY_TRIAL_STARTED_AT, 0L)
        if (existing <= 0L) {
            preferences.edit()
                .putLong(KEY_TRIAL_STARTED_AT, startedAt.toEpochMilli())
                .putBoolean(KEY_TRIAL_CONSUMED, true)
                .apply()
        }
        return true
    }

    /**
     * Returns the pre-migration code only for a payment created before migrateStoreCodeToAnd ran.
     * Example: migrated at 1000, a payment with createdAt 999 gets the legacy code, while
     * createdAt 1000 gets null. With no migration recorded, the result is always null.
     */
    fun legacyStoreCodeForPayment(payment: PendingSubscriptionPayment): String? {
        val migrationTime = preferences.getLong(KEY_STORE_CODE_MIGRATED_AT, 0L)
        if (migrationTime <= 0L || payment.createdAt >= migrationTime) {
            return null
        }
        return preferences.getString(KEY_LEGACY_STORE_CODE, null)
            ?.trim()
            ?.takeIf(String::isNotBlank)
    }

    /**
     * Returns the stored code, or creates, stores and returns one. Under the lock the check and
     * the write form one step, so concurrent callers get the same code.
     */
    fun ensureStoreCode(): String = synchronized(storeCodeLock) {
        storeCode() ?: buildString(STORE_CODE_PREFIX.length + STORE_CODE_SUFFIX_LENGTH) {
            append(STORE_CODE_PREFIX)
            repeat(STORE_CODE_SUFFIX_LENGTH) {
                // nextInt(36) picks each of the six characters uniformly from the 26 letters and
                // 10 digits.
                append(STORE_CODE_ALPHABET[secureRandom.nextInt(STORE_CODE_ALPHABET.length)])
            }
        }.also { created ->
            preferences.edit().putString(KEY_STORE_CODE, created).apply()
        }
    }

    /**
     * Replaces a store code that is not in the AND- format with a new one and
     * keeps the previous code, if any, as the legacy store code.
     */
    fun migrateStoreCodeToAnd(): String = synchronized(storeCodeLock) {
        val current = storeCode()
        // A code that already matches is returned unchanged, so repeat calls neither replace it
        // nor rewrite the migration time.
        if (current != null && AND_STORE_CODE_PATTERN.matches(current)) {
            return@synchronized current
        }
        val replacement = buildString(STORE_CODE_PREFIX.length + STORE_CODE_SUFFIX_LENGTH) {
            append(STORE_CODE_PREFIX)
            repeat(STORE_CODE_SUFFIX_LENGTH) {
                append(STORE_CODE_ALPHABET[secureRandom.nextInt(STORE_CODE_ALPHABET.length)])
            }
        }
        val editor = preferences.edit()
        // With no current code, any earlier legacy code is left in place.
        if (!current.isNullOrBlank()) {
            editor.putString(KEY_LEGACY_STORE_CODE, current)
        }
        // legacyStoreCodeForPayment compares payment creation times with the migration time
        // recorded here, taken from the device clock.
        editor.putString(KEY_STORE_CODE, replacement)
            .putLong(KEY_STORE_CODE_MIGRATED_AT, System.currentTimeMillis())
            .apply()
        replacement
    }

    /**
     * Stores the credentials returned by checkout. An already stored store
     * code is kept in place of the one returned by checkout.
     */
    fun saveCheckoutCredentials(storeCode: String, licenseKey: String) {
        val incomingCode = storeCode.trim()
        val incomingKey = licenseKey.trim()
        // Blank inputs throw IllegalArgumentException before anything is written.
        require(incomingCode.isNotBlank()) { "Kode toko dari Central kosong." }
        require(incomingKey.isNotBlank()) { "License key dari Central kosong." }
        // Reading the existing code and writing under the same lock keeps a code created at the
        // same moment by ensureStoreCode from being replaced.
        synchronized(storeCodeLock) {
            preferences.edit()
                .putString(KEY_STORE_CODE, storeCode().takeUnless { it.isNullOrBlank() } ?: incomingCode)
                .putString(KEY_LICENSE_KEY, incomingKey)
                .apply()
        }
    }

    /**
     * Never throws for a bad document: a parse or verification failure becomes the cached online
     * status if there is one, or else an INVALID status carrying the failure message. Trial keys
     * are only consulted when no document is stored.
     */
    fun currentStatus(now: Instant = Instant.now()): SubscriptionStatus {
        val document = preferences.getString(KEY_LICENSE_DOCUMENT, null)
        if (document.isNullOrBlank()) {
            // A cached online license wins over the trial. This includes the INVALID status that
            // cachedStatus returns when its expiry text cannot be parsed.
            cachedStatus(now)?.let { return it }

            // Without a recorded trial start or legacy install time the store
            // has to register before the trial begins.
            val trialState = preferences.getLong(KEY_TRIAL_STARTED_AT, 0L)
            val legacyInstall = preferences.getLong(KEY_INSTALLED_AT, 0L)
            // Only reached with no document and no cache. Reading the status this way also marks
            // the trial consumed (see trialStatus).
            return if (trialState > 0L || legacyInstall > 0L) {
                trialStatus(now)
            } else {
                SubscriptionStatus.expired("Daftarkan toko untuk memulai trial 14 hari.", now)
            }
        }
        return try {
            parseDocument(document, now)
        } catch (exception: Throwable) {
            cachedStatus(now)?.let { return it }
            SubscriptionStatus.invalid(
                exception.message ?: "Lisensi tidak valid.",
            )
        }
    }

    /**
     * Stored JSON that cannot be parsed reads as null but stays in storage until it is saved over
     * or cleared.
     */
    fun pendingPayment(): PendingSubscriptionPayment? {
        val encoded = preferences.getString(KEY_PENDING_PAYMENT, null) ?: return null
        return runCatching {
            PendingSubscriptionPayment.fromJson(JSONObject(encoded))
        }.getOrNull()
    }

    fun savePendingPayment(payment: PendingSubscriptionPayment) {
        preferences.edit().putString(KEY_PENDING_PAYMENT, payment.toJson().toString()).apply()
    }

    fun clearPendingPayment() {
        preferences.edit().remove(KEY_PENDING_PAYMENT).apply()
    }

    /**
     * Returns null for a missing code, a TRIAL code in any case, or a non-positive duration. A
     * missing or non-numeric amount reads as 0.0, a missing paid time as 0, and a blank name falls
     * back to the code.
     */
    fun lastPaidPlan(): LastPaidSubscription? {
        val code = preferences.getString(KEY_LAST_PAID_PLAN_CODE, null)?.trim().orEmpty()
        if (code.isBlank() || code.equals("TRIAL", ignoreCase = true)) {
            return null
        }
        val fallbackName = code
        val name = preferences.getString(KEY_LAST_PAID_PLAN_NAME, null)?.trim().orEmpty()
            .ifBlank { fallbackName }
        val amount = preferences.getString(KEY_LAST_PAID_PLAN_AMOUNT, null)?.toDoubleOrNull() ?: 0.0
        val duration = preferences.getInt(KEY_LAST_PAID_PLAN_DURATION_DAYS, 0)
        val paidAt = preferences.getLong(KEY_LAST_PAID_AT, 0L)
        if (duration <= 0) {
            return null
        }
        return LastPaidSubscription(
            planCode = code,
            planName = name,
            amount = amount,
            durationDays = duration,
            paidAt = paidAt,
        )
    }

    fun rememberPaidPlan(payment: PendingSubscriptionPayment) {
        require(payment.planCode.isNotBlank() && !payment.planCode.equals("TRIAL", ignoreCase = true)) {
            "Paket trial tidak dapat disimpan sebagai paket paid."
        }
        preferences.edit()
            .putString(KEY_LAST_PAID_PLAN_CODE, payment.planCode.trim())
            .putString(KEY_LAST_PAID_PLAN_NAME, payment.planName.trim().ifBlank { payment.planCode.trim() })
            .putString(KEY_LAST_PAID_PLAN_AMOUNT, payment.amount.toString())
            .putInt(KEY_LAST_PAID_PLAN_DURATION_DAYS, payment.durationDays)
            .putLong(KEY_LAST_PAID_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Returns a failed Result if the expiry does not parse or is not after now; otherwise it
     * replaces the stored document and pending payment with the remote fields. Because the
     * document is removed, currentStatus afterwards goes through cachedStatus.
     */
    fun activateOnline(remote: RemoteLicense): Result<SubscriptionStatus> = runCatching {
        val expiresAt = Instant.parse(remote.expiresAt)
        // An expiry equal to now counts as ended, which matches statusFromRemote, where now must
        // be strictly before the expiry.
        if (!expiresAt.isAfter(Instant.now())) {
            throw IllegalArgumentException("Subscription sudah berakhir.")
        }
        synchronized(storeCodeLock) {
            // The lambda-form apply below is Kotlin's scope function on this editor, and the final
            // apply() is the commit, so all fields are written together.
            preferences.edit()
                .remove(KEY_LICENSE_DOCUMENT)
                .remove(KEY_PENDING_PAYMENT)
                .putString(KEY_LICENSE_KEY, remote.licenseKey)
                .putString(KEY_PLAN_CODE, remote.planCode)
                .putString(KEY_PLAN_NAME, remote.planName.orEmpty())
                .putString(KEY_EXPIRES_AT, remote.expiresAt)
                .putInt(KEY_GRACE_DAYS, remote.graceDays.coerceIn(0, 30))
                .putLong(KEY_LAST_SYNCED_AT, System.currentTimeMillis())
                .apply {
                    // A blank or missing issued code writes nothing. Otherwise the code already
                    // stored, read under the same lock, takes precedence over the issued one.
                    remote.storeCode?.trim()?.takeIf(String::isNotBlank)?.let { issuedCode ->
                        putString(KEY_STORE_CODE, storeCode() ?: issuedCode)
                    }
                }
                .apply()
        }
        statusFromRemote(remote, expiresAt, Instant.now())
    }

    /**
     * Verifies and stores a signed document. Exceptions from parseDocument and an INVALID result
     * both become a failed Result with nothing stored. Any other status is stored together with
     * the trimmed document.
     */
    fun activate(signedDocument: String): Result<SubscriptionStatus> = runCatching {
        val document = signedDocument.trim()
        val status = parseDocument(document, Instant.now())
        if (status.type == SubscriptionType.INVALID) {
            throw IllegalArgumentException(status.message)
        }
        // Removing the cached key and expiry disables cachedStatus. If this document later fails,
        // currentStatus therefore reports INVALID instead of falling back.
        preferences.edit()
            .putString(KEY_LICENSE_DOCUMENT, signedDocument.trim())
            .remove(KEY_LICENSE_KEY)
            .remove(KEY_EXPIRES_AT)
            .apply()
        status
    }

    /**
     * The trial ends TRIAL_DAYS after the start and stays active while now is strictly before that
     * point. Example: a start at millisecond 0 expires at 1,209,600,000 ms (14 × 86,400,000), and
     * at exactly that instant the trial reports expired.
     */
    private fun trialStatus(now: Instant): SubscriptionStatus {
        // Marks the trial consumed on every call, even when the trial is already over.
        preferences.edit().putBoolean(KEY_TRIAL_CONSUMED, true).apply()
        // Falls back to the legacy install time, recording it now if neither
        // value has been stored yet.
        val started = preferences.getLong(KEY_TRIAL_STARTED_AT, 0L).takeIf { it > 0L }
            ?: preferences.getLong(KEY_INSTALLED_AT, 0L).takeIf { it > 0L }
            ?: now.toEpochMilli().also {
                // Records the first read time as the install time, so later calls count from the
                // same start.
                preferences.edit().putLong(KEY_INSTALLED_AT, it).apply()
            }
        val trialExpiresAt = Instant.ofEpochMilli(started).plus(TRIAL_DAYS, ChronoUnit.DAYS)
        return if (now.isBefore(trialExpiresAt)) {
            SubscriptionStatus(
                type = SubscriptionType.TRIAL,
                message = "Trial 14 hari aktif",
                licenseId = "TRIAL",
                expiresAt = trialExpiresAt,
                graceDays = 0,
                planCode = "TRIAL",
            )
        } else {
            SubscriptionStatus.expired(
                message = "Trial berakhir. Aktifkan paket dari Central Admin.",
                expiresAt = trialExpiresAt,
            )
        }
    }

    /**
     * Returns "android-" followed by the 64 lowercase hex digits of a SHA-256 over the package
     * name and the Android ID, so equal inputs give equal ids. The random fallback gives a new
     * value on every run; deviceId stores the first result so it is computed only once.
     */
    private fun stableAndroidDeviceId(): String {
        val rawAndroidId = Settings.Secure.getString(
            appContext.contentResolver,
            Settings.Secure.ANDROID_ID,
        )?.trim().orEmpty()
        // A blank or known-shared Android ID is replaced by a random UUID.
        val seed = if (rawAndroidId.isBlank() || rawAndroidId == "9774d56d682e549c") {
            "${appContext.packageName}:${UUID.randomUUID()}"
        } else {
            "${appContext.packageName}:$rawAndroidId"
        }
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(seed.toByteArray(Charsets.UTF_8))
        return "android-" + digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
    }

    /**
     * Rebuilds a RemoteLicense from the cached online fields. Returns null when the key or the
     * expiry text is missing, and an INVALID status when the expiry text does not parse. The plan
     * code falls back to SUBSCRIPTION, the plan name to the plan code and then SUBSCRIPTION, and
     * grace days default to 14 and are clamped to 0..30.
     */
    private fun cachedStatus(now: Instant): SubscriptionStatus? {
        val key = preferences.getString(KEY_LICENSE_KEY, null)?.takeIf(String::isNotBlank)
            ?: return null
        val expiresText = preferences.getString(KEY_EXPIRES_AT, null) ?: return null
        val expiresAt = runCatching { Instant.parse(expiresText) }.getOrNull()
            ?: return SubscriptionStatus.invalid("Cache lisensi lokal tidak valid.")
        val remote = RemoteLicense(
            licenseKey = key,
            storeCode = preferences.getString(KEY_STORE_CODE, null),
            planCode = preferences.getString(KEY_PLAN_CODE, null)?.takeIf(String::isNotBlank)
                ?: "SUBSCRIPTION",
            planName = preferences.getString(KEY_PLAN_NAME, null)
                ?.takeIf(String::isNotBlank)
                ?: preferences.getString(KEY_PLAN_CODE, null)
                    ?.takeIf(String::isNotBlank)
                ?: "SUBSCRIPTION",
            expiresAt = expiresAt.toString(),
            graceDays = preferences.getInt(KEY_GRACE_DAYS, DEFAULT_GRACE_DAYS)
                .coerceIn(0, MAX_GRACE_DAYS),
        )
        return statusFromRemote(remote, expiresAt, now)
    }

    /**
     * Returns ACTIVE while now is strictly before expiresAt, otherwise expired. graceDays is only
     * passed through and does not extend the ACTIVE window here.
     */
    private fun statusFromRemote(
        remote: RemoteLicense,
        expiresAt: Instant,
        now: Instant,
    ): SubscriptionStatus = if (now.isBefore(expiresAt)) {
        SubscriptionStatus(
            type = SubscriptionType.ACTIVE,
            message = "Paket ${remote.planName ?: remote.planCode} aktif",
            licenseId = remote.licenseKey,
            expiresAt = expiresAt,
            graceDays = remote.graceDays,
            planCode = remote.planCode,
        )
    } else {
        SubscriptionStatus.expired(
            message = "Paket telah berakhir. Hubungi Central Admin.",
            expiresAt = expiresAt,
        )
    }

    /**
     * Expects JSON with Base64 payload and signature fields, and the signature must verify over
     * the raw payload bytes before the payload is parsed. The license must name this device by
     * installation_id, or this bound account by positive store_id and user_id, and must name this
     * package. Any missing required field or failed check throws.
     */
    private fun parseDocument(document: String, now: Instant): SubscriptionStatus {
        val root = JSONObject(document)
        val payloadBytes = Base64.decode(root.getString("payload"), Base64.NO_WRAP)
        val signatureBytes = Base64.decode(root.getString("signature"), Base64.NO_WRAP)
        require(verify(payloadBytes, signatureBytes)) { "Tanda tangan lisensi tidak sah." }

        val payload = JSONObject(String(payloadBytes, Charsets.UTF_8))
        val licenseDeviceId = payload.optString("installation_id").trim()
        // A blank installation_id never matches.
        val deviceMatches = licenseDeviceId.isNotBlank() && licenseDeviceId == deviceId()
        // Both ids must be positive, which also stops isBoundTo(0, 0) from matching an unbound
        // device.
        val accountLicense = payload.optLong("store_id", 0L) > 0L &&
            payload.optLong("user_id", 0L) > 0L
        val accountMatches = accountLicense && isBoundTo(
            payload.optLong("store_id"),
            payload.optLong("user_id"),
        )
        require(deviceMatches || accountMatches) {
            "Lisensi bukan untuk perangkat atau akun toko ini."
        }
        require(payload.getString("package_name") == appContext.packageName) {
            "Lisensi bukan untuk aplikasi ini."
        }

        val expiresAt = Instant.parse(payload.getString("expires_at"))
        // Missing grace_days defaults to 14, and values are clamped to 0..30; for example, 45
        // becomes 30 and -3 becomes 0.
        val graceDays = payload.optInt("grace_days", DEFAULT_GRACE_DAYS).coerceIn(0, MAX_GRACE_DAYS)
        val planCode = payload.optString("plan", "SUBSCRIPTION")
        val licenseId = payload.optString("license_id", "-")
        return if (now.isBefore(expiresAt)) {
            SubscriptionStatus(
                type = SubscriptionType.ACTIVE,
                message = "Paket $planCode aktif",
                licenseId = licenseId,
                expiresAt = expiresAt,
                graceDays = graceDays,
                planCode = planCode,
            )
        } else {
            SubscriptionStatus.expired(
                message = "Paket telah berakhir. Hubungi Central Admin.",
                expiresAt = expiresAt,
            )
        }
    }

    /**
     * Checks SHA256withRSA against the X.509 public key in CENTRAL_PUBLIC_KEY_PEM, after stripping
     * the PEM header, footer and all whitespace. A blank key throws instead of returning false,
     * and a malformed key throws from KeyFactory. Through currentStatus, either exception ends up
     * as the message of an INVALID status.
     */
    private fun verify(payload: ByteArray, signatureBytes: ByteArray): Boolean {
        val pem = CENTRAL_PUBLIC_KEY_PEM.trim()
        if (pem.isEmpty()) {
            throw IllegalArgumentException("Kunci publik Central Admin belum dikonfigurasi.")
        }
        val encodedKey = pem
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replace("\\s".toRegex(), "")
        val keyBytes = Base64.decode(encodedKey, Base64.DEFAULT)
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(keyBytes))
        return Signature.getInstance("SHA256withRSA").run {
            initVerify(publicKey)
            update(payload)
            verify(signatureBytes)
        }
    }

    companion object {
        /**
         * Name of the private preferences file that holds every key below.
         */
        private const val PREFERENCES = "subscription_license"
        /**
         * importBackupState neither clears nor restores this key, so a restore keeps the device's
         * own id.
         */
        private const val KEY_INSTALLATION_ID = "installation_id"
        private const val KEY_STORE_CODE = "store_code"
        private const val KEY_ACCOUNT_STORE_ID = "account_store_id"
        private const val KEY_ACCOUNT_USER_ID = "account_user_id"
        private const val KEY_LICENSE_DOCUMENT = "license_document"
        private const val KEY_INSTALLED_AT = "installed_at"
        private const val KEY_TRIAL_CONSUMED = "trial_consumed"
        private const val KEY_TRIAL_STARTED_AT = "trial_started_at"
        private const val KEY_LEGACY_STORE_CODE = "legacy_store_code"
        private const val KEY_STORE_CODE_MIGRATED_AT = "store_code_migrated_at"
        private const val KEY_LICENSE_KEY = "license_key"
        private const val KEY_PLAN_CODE = "plan_code"
        private const val KEY_PLAN_NAME = "plan_name"
        private const val KEY_EXPIRES_AT = "expires_at"
        private const val KEY_GRACE_DAYS = "grace_days"
        private const val KEY_LAST_SYNCED_AT = "last_synced_at"
        private const val KEY_PENDING_PAYMENT = "pending_payment"
        private const val KEY_LAST_PAID_PLAN_CODE = "last_paid_plan_code"
        private const val KEY_LAST_PAID_PLAN_NAME = "last_paid_plan_name"
        private const val KEY_LAST_PAID_PLAN_AMOUNT = "last_paid_plan_amount"
        private const val KEY_LAST_PAID_PLAN_DURATION_DAYS = "last_paid_plan_duration_days"
        private const val KEY_LAST_PAID_AT = "last_paid_at"
        /**
         * Used when grace days are absent from a document, a backup or stored preferences.
         */
        private const val DEFAULT_GRACE_DAYS = 14
        private const val TRIAL_DAYS = 14L
        /**
         * Upper bound for the grace-day clamps in parsing, caching, export and import.
         */
        private const val MAX_GRACE_DAYS = 30
        /**
         * importBackupState rejects backups with a higher version.
         */
        private const val BACKUP_STATE_VERSION = 1
        private const val STORE_CODE_PREFIX = "AND-"
        private const val STORE_CODE_SUFFIX_LENGTH = 6
        private const val STORE_CODE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        /**
         * Matches exactly the codes built from the prefix, the length and the alphabet above.
         */
        private val AND_STORE_CODE_PATTERN = Regex("^AND-[A-Z0-9]{6}$")

        /**
         * PEM-encoded RSA public key used to verify signed license documents.
         */
        const val CENTRAL_PUBLIC_KEY_PEM = ""
    }

    /**
     * Skips null and non-positive values, so the backup has no key for them and the importer's
     * defaults apply.
     */
    private fun JSONObject.putNullableLong(name: String, value: Long?) = apply {
        value?.takeIf { it > 0L }?.let { put(name, it) }
    }

    /**
     * Trims the value and skips it when blank.
     */
    private fun JSONObject.putNullableString(name: String, value: String?) = apply {
        value?.trim()?.takeIf(String::isNotBlank)?.let { put(name, it) }
    }

    /**
     * A skipped key stays removed, because importBackupState removes it earlier in the same
     * editor.
     */
    private fun SharedPreferences.Editor.putLongIfPositive(
        key: String,
        value: Long,
    ): SharedPreferences.Editor = apply {
        if (value > 0L) {
            putLong(key, value)
        }
    }

    /**
     * Same as putLongIfPositive for ints; a duration of 0 or less leaves the key removed.
     */
    private fun SharedPreferences.Editor.putIntIfPositive(
        key: String,
        value: Int,
    ): SharedPreferences.Editor = apply {
        if (value > 0) {
            putInt(key, value)
        }
    }

    /**
     * Trims before writing, and a blank value leaves the key removed.
     */
    private fun SharedPreferences.Editor.putStringIfNotBlank(
        key: String,
        value: String,
    ): SharedPreferences.Editor = apply {
        value.trim().takeIf(String::isNotBlank)?.let { putString(key, it) }
    }

}
