package com.zalbetro.kopishoppos

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.runtime.MutableState

private suspend fun downloadAndInstall(
    context: Context,
    info: AppUpdateInfo,
    updating: MutableState<Boolean>,
    updateError: MutableState<String?>,
    pending: MutableState<AppUpdateInfo?>,
) {
    updating.value = true
    updateError.value = null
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
                    // Lets the installer read the uri without holding its own permission to it.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                },
            )
            // Cleared only once the installer is launched; on the permission path the update stays
            // pending.
            pending.value = null
        }
    }.onFailure { updateError.value = it.message ?: "Update gagal diunduh." }
    // Runs after runCatching, so updating resets whether or not the download failed.
    updating.value = false
}
