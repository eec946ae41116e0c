package com.zalbetro.kopishoppos

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.zalbetro.kopishoppos.data.BackupManager

import kotlinx.coroutines.delay

/**
 * Pulihkan toko dari backup terenkripsi di URI yang dipilih, lalu mulai ulang
 * aplikasi. Karakter kata sandi dihapus dari memori setelah selesai.
 */
internal suspend fun restoreFromBackup(
    password: String,
    context: Context,
    uri: Uri,
    restoring: MutableState<Boolean>,
    registrationMessage: MutableState<String>,
    registrationError: MutableState<Boolean>,
) {
    restoring.value = true
    // Kept as a CharArray so finally can overwrite it; a String cannot be cleared.
    val passwordChars = password.toCharArray()
    try {
        BackupManager.restoreBackup(context, passwordChars, uri)
        registrationMessage.value = "Backup berhasil dipulihkan. Silakan masuk dengan akun toko dari backup."
        registrationError.value = false
        // Jeda singkat sebelum aplikasi dimulai ulang.
        delay(700)
        restartAfterRestore(context)
    } catch (error: Exception) {
        // An exception without a message gets a generic text.
        registrationMessage.value = error.message ?: "Pemulihan backup gagal."
        registrationError.value = true
    } finally {
        passwordChars.fill('\u0000')
        // Reset on success and failure alike, so the flag never stays set.
        restoring.value = false
    }
}
