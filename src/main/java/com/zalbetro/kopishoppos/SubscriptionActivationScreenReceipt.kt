package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.subscription.PendingSubscriptionPayment
import com.zalbetro.kopishoppos.subscription.RemotePaymentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Asks Central Admin for the payment's status and shows it on the receipt: the QRIS content, provider
 * status and expiry it returns replace the stored ones (a stored payment keeps no QRIS content).
 */
internal fun subscriptionActivationScreenRefreshPaymentStatus(
    pendingPayment: PendingSubscriptionPayment,
    scope: CoroutineScope,
    checkingReceipt: MutableState<Boolean>,
    onOpenPendingPayment: suspend () -> Result<RemotePaymentStatus>,
    receiptError: MutableState<String>,
    receiptPayment: MutableState<PendingSubscriptionPayment>,
) {
    scope.launch {
        checkingReceipt.value = true
        receiptError.value = ""
        onOpenPendingPayment().onSuccess { status ->
            receiptPayment.value = pendingPayment.copy(
                qrisContent = status.qrisContent ?: pendingPayment.qrisContent,
                providerStatus = status.providerStatus ?: pendingPayment.providerStatus,
                providerExpiresAt = status.providerExpiresAt?.toEpochMilli() ?: pendingPayment.providerExpiresAt,
                expiresAt = status.expiresAt?.toEpochMilli() ?: pendingPayment.expiresAt,
            )
        }.onFailure {
            receiptError.value = it.message ?: "Status pembayaran belum dapat diperiksa."
        }
        checkingReceipt.value = false
    }
}

// Opening the receipt is the same refresh: the QR can only be shown once the status has been read.
internal fun subscriptionActivationScreenCheckAndOpenReceipt(
    pendingPayment: PendingSubscriptionPayment,
    scope: CoroutineScope,
    checkingReceipt: MutableState<Boolean>,
    onOpenPendingPayment: suspend () -> Result<RemotePaymentStatus>,
    receiptError: MutableState<String>,
    receiptPayment: MutableState<PendingSubscriptionPayment>,
) = subscriptionActivationScreenRefreshPaymentStatus(
    pendingPayment, scope, checkingReceipt, onOpenPendingPayment, receiptError, receiptPayment,
)
