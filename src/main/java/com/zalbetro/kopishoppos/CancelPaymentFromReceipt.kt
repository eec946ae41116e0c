/*
 * Cancels a payment from the receipt, closing the receipt on success or showing the failure
 * message, while holding the cancelling flag.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState

internal suspend fun cancelPaymentFromReceipt(
    cancelling: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    onCancelPayment: suspend () -> Result<Unit>,
    onDismiss: () -> Unit,
) {
    cancelling.value = true
    onCancelPayment().onSuccess {
        onDismiss()
    }.onFailure {
        // Uses a fixed message when the exception carries none.
        statusMessage.value = it.message ?: "Pembatalan pembayaran gagal."
    }
    cancelling.value = false
}
