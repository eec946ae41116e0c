/*
 * Opens a cashier shift through ShiftRepository and reports the outcome to UI state. On success
 * the new shift goes into shiftState with a confirmation message. On any Exception only
 * messageState changes, using a fixed text when the error has no message.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.CashierShiftEntity
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.domain.ShiftRepository

internal suspend fun openShift(
    db: PosDatabase,
    storeId: Long,
    userId: Long,
    cash: Double,
    note: String,
    shiftState: MutableState<CashierShiftEntity?>,
    messageState: MutableState<String>,
    openDialogState: MutableState<Boolean>
) {
    try {
        val repository = ShiftRepository(db)
        val shift = repository.openShift(
            storeId = storeId,
            userId = userId,
            openingCash = cash,
            note = note
        )
        shiftState.value = shift
        messageState.value = "Shift berhasil dibuka dan kasir siap digunakan."
    } catch (error: Exception) {
        messageState.value = error.message ?: "Gagal membuka shift."
    }
    // This runs after both branches, so the open-shift dialog closes whether or not opening
    // succeeded.
    openDialogState.value = false
}
