/*
 * Restores data from a backup Uri using the given password and then restarts the app, with the
 * same busy-flag, message and password-zeroing handling as the backup-create flow.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.zalbetro.kopishoppos.data.BackupManager

import kotlinx.coroutines.delay

internal suspend fun runBackupRestore(
    password: String,
    context: Context,
    uri: Uri,
    notify: (String, Boolean) -> Unit,
    backupBusy: MutableState<Boolean>,
    backupMessage: MutableState<String>,
) {
    backupBusy.value = true
    backupMessage.value = ""
    val passwordChars = password.toCharArray()
    try {
        val summary = BackupManager.restoreBackup(context, passwordChars, uri)
        backupMessage.value = "Data ${summary.storeName} berhasil dipulihkan. Aplikasi akan dimulai ulang."
        notify(backupMessage.value, false)
        // Waits 700 ms after the success notification before restarting. If the restart throws,
        // the catch below replaces the success message.
        delay(700)
        restartAfterRestore(context)
    } catch (e: Exception) {
        backupMessage.value = e.message ?: "Pemulihan backup gagal."
        notify(backupMessage.value, true)
    } finally {
        passwordChars.fill('\u0000')
        backupBusy.value = false
    }
}
