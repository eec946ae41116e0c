/*
 * Resets a store's operational data and reports the outcome both through notify and through the
 * caller's Compose state. On success it marks the catalog reset and leaves via onBack; on failure
 * it sets the error flag and message instead.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.ResetManager
import kotlinx.coroutines.delay

internal suspend fun resetDataScreenRun(
    database: PosDatabase,
    storeId: Long,
    context: Context,
    notify: (String, Boolean) -> Unit,
    onBack: () -> Unit,
    messageState: MutableState<String>,
    errorState: MutableState<Boolean>,
    busyState: MutableState<Boolean>
) {
    runCatching {
        ResetManager.resetOperationalData(database, storeId)
    }.onSuccess {
        // Reached only when resetOperationalData did not throw, so a failed reset never records a
        // catalog reset.
        ResetManager.markCatalogReset(context, storeId)
        messageState.value = "Reset selesai. Akun user dan subscription tetap tersedia."
        notify(messageState.value, false)
        // The message stays visible for 900 milliseconds before onBack leaves the screen.
        delay(900)
        onBack()
    }.onFailure { error ->
        errorState.value = true
        messageState.value = error.message ?: "Reset data gagal."
        notify(messageState.value, true)
    }
    // Runs after either branch, including after onBack, so the busy flag is cleared whether the
    // reset succeeded or failed.
    busyState.value = false
}
