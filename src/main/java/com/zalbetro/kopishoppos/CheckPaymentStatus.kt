/*
 * Checks a payment's remote status while holding the checking flag, and reports the result in
 * statusMessage. It dismisses the view once the status is no longer pending.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.subscription.RemotePaymentStatus

internal suspend fun checkPaymentStatus(
    checking: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    onCheckStatus: suspend () -> Result<RemotePaymentStatus>,
    onDismiss: () -> Unit,
) {
    checking.value = true
    statusMessage.value = ""
    onCheckStatus().onSuccess { status ->
        if (status.status.equals("pending", ignoreCase = true)) {
            statusMessage.value = "Status pembayaran masih pending."
        } else {
            statusMessage.value = "Status pembayaran berubah menjadi ${status.status}."
            onDismiss()
        }
    }.onFailure {
        statusMessage.value = it.message ?: "Status pembayaran belum dapat diperiksa."
    }
    checking.value = false
}
