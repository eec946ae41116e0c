/*
 * Writes a password-protected backup of one store's database to the chosen Uri, raising a busy
 * flag while it runs and reporting the outcome through both a message state and the notify
 * callback.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zalbetro.kopishoppos.data.BackupManager
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.StoreEntity

internal suspend fun runBackupCreate(
    password: String,
    context: Context,
    db: PosDatabase,
    storeId: Long,
    uri: Uri,
    notify: (String, Boolean) -> Unit,
    backupBusy: MutableState<Boolean>,
    backupMessage: MutableState<String>,
    store: State<StoreEntity?>,
) {
    backupBusy.value = true
    backupMessage.value = ""
    // The password is copied into a char array so it can be zeroed in finally, whether the backup
    // succeeds or fails.
    val passwordChars = password.toCharArray()
    try {
        val summary = BackupManager.createBackup(context, db, storeId, passwordChars, uri)
        backupMessage.value = "Backup ${summary.storeName} berhasil dibuat. Terakhir: ${BackupManager.formatLastBackup(context, store.value?.timezone)}"
        // The Boolean passed to notify is false on success and true on failure.
        notify(backupMessage.value, false)
    } catch (e: Exception) {
        backupMessage.value = e.message ?: "Backup gagal dibuat."
        notify(backupMessage.value, true)
    } finally {
        passwordChars.fill('\u0000')
        backupBusy.value = false
    }
}
