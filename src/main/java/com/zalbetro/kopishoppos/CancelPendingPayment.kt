/*
 * Cancels a pending payment while holding the cancelling flag, and keeps the view open on both
 * success and failure.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState

internal suspend fun cancelPendingPayment(
    cancelling: MutableState<Boolean>,
    cancelError: MutableState<String>,
    onCancelPayment: suspend () -> Result<Unit>,
) {
    cancelling.value = true
    // Clears any stale error before the new attempt.
    cancelError.value = ""
    onCancelPayment().onFailure {
        cancelError.value = it.message ?: "Pembatalan pembayaran gagal."
    }
    cancelling.value = false
}
