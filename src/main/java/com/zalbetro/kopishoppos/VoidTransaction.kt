/*
 * Voids one transaction through the repository, then reports the outcome through the feedback
 * state and the notify callback.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.TransactionListRow
import com.zalbetro.kopishoppos.domain.VoidTransactionRepository

internal suspend fun voidTransaction(
    db: PosDatabase,
    storeId: Long,
    userId: Long,
    row: TransactionListRow,
    voidReason: MutableState<String>,
    notify: (String, Boolean) -> Unit,
    feedback: MutableState<String>,
    voidTarget: MutableState<TransactionListRow?>
) {
    runCatching {
        // The reason is read from state at call time, and the row is identified by its uuid.
        VoidTransactionRepository(db).void(storeId, userId, row.uuid, voidReason.value)
    }.onSuccess {
        feedback.value = "${row.invoiceNumber} berhasil ditandai Void."
        notify(feedback.value, false)
        // The target is cleared only on success, so it stays set after a failure.
        voidTarget.value = null
    }.onFailure { error ->
        feedback.value = error.message ?: "Transaksi gagal di-void."
        notify(feedback.value, true)
    }
}
