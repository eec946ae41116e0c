/*
 * Captures a pending payment, a coroutine scope, a suspend payment opener and the receipt-related
 * Compose states, so a screen can refresh the payment status by invoking the object. Its
 * constructor matches the receipt-check actions; only the forwarded function differs.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.subscription.PendingSubscriptionPayment
import com.zalbetro.kopishoppos.subscription.RemotePaymentStatus
import kotlinx.coroutines.CoroutineScope

internal class SubscriptionReceiptRefreshAction(
    private val pendingPayment: PendingSubscriptionPayment,
    private val scope: CoroutineScope,
    private val checkingReceipt: MutableState<Boolean>,
    private val onOpenPendingPayment: suspend () -> Result<RemotePaymentStatus>,
    private val receiptError: MutableState<String>,
    private val receiptPayment: MutableState<PendingSubscriptionPayment>
) {
    /**
     * Forwards every stored value to subscriptionActivationScreenRefreshPaymentStatus; all
     * scheduling and state updates are left to that function.
     */
    operator fun invoke() {
        subscriptionActivationScreenRefreshPaymentStatus(
            pendingPayment = pendingPayment,
            scope = scope,
            checkingReceipt = checkingReceipt,
            onOpenPendingPayment = onOpenPendingPayment,
            receiptError = receiptError,
            receiptPayment = receiptPayment
        )
    }
}
