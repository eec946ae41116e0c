/*
 * Downloads an update apk over HTTP into the cache directory. It then either opens the system
 * installer on it or sends the user to the unknown-sources permission screen. downloadAppUpdate
 * does the blocking network and file work on the IO dispatcher and returns a content URI.
 * downloadAndInstall calls it and reports through Compose states: updating is set for the whole
 * run, updateError takes any message, and pending is cleared only once the installer has been
 * launched.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the apk at apkUrl into the app's cache as fileName and hands it out through the app's
 * FileProvider (authority "<package>.fileprovider"), so the installer can read it.
 */
internal suspend fun downloadAppUpdate(context: Context, info: AppUpdateInfo): Uri = withContext(Dispatchers.IO) {
    // A file already in the cache with this name is truncated and overwritten.
    val file = File(context.cacheDir, info.fileName)
    val connection = URL(info.apkUrl).openConnection() as HttpURLConnection
    try {
        val code = connection.responseCode
        // Any status outside 200 to 299, redirects included, stops the work before a byte is
        // written, and the finally block still disconnects.
        if (code !in 200..299) throw IllegalStateException("Update gagal diunduh (HTTP $code).")
        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
    } finally {
        connection.disconnect()
    }
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
}

internal suspend fun downloadAndInstall(
    context: Context,
    info: AppUpdateInfo,
    updating: MutableState<Boolean>,
    updateError: MutableState<String?>,
    pending: MutableState<AppUpdateInfo?>,
) {
    updating.value = true
    updateError.value = null
    // runCatching catches whatever the download or startActivity throws and turns it into
    // updateError, so updating is still reset below after a failure.
    runCatching {
        val uri = downloadAppUpdate(context, info)
        if (!context.packageManager.canRequestPackageInstalls()) {
            // Izin "pasang dari sumber tak dikenal" belum dimiliki: arahkan ke
            // pengaturannya, lalu pengguna menekan Update lagi setelah diizinkan.
            context.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${context.packageName}"),
                ),
            )
            updateError.value = "Aktifkan izin pemasangan aplikasi, lalu tekan Update lagi."
        } else {
            context.startActivity(
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "application/vnd.android.package-archive")
                    // Without this grant the installer app cannot read the FileProvider URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                },
            )
            // pending is cleared only on this branch, so after the permission detour the update
            // stays offered and the user can retry.
            pending.value = null
        }
    }.onFailure { updateError.value = it.message ?: "Update gagal diunduh." }
    updating.value = false
}
