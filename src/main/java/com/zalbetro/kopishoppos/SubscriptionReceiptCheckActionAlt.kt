/*
 * Holds the same six values as SubscriptionReceiptCheckAction and forwards them to the same
 * function. For equal arguments the two classes therefore behave identically, and a screen may
 * start a receipt check through either one.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.subscription.PendingSubscriptionPayment
import com.zalbetro.kopishoppos.subscription.RemotePaymentStatus
import kotlinx.coroutines.CoroutineScope

internal class SubscriptionReceiptCheckActionAlt(
    private val pendingPayment: PendingSubscriptionPayment,
    private val scope: CoroutineScope,
    private val checkingReceipt: MutableState<Boolean>,
    private val onOpenPendingPayment: suspend () -> Result<RemotePaymentStatus>,
    private val receiptError: MutableState<String>,
    private val receiptPayment: MutableState<PendingSubscriptionPayment>
) {
    /**
     * Calling the object passes every stored field unchanged, by name, to
     * subscriptionActivationScreenCheckAndOpenReceipt and returns nothing of its own.
     */
    operator fun invoke() {
        subscriptionActivationScreenCheckAndOpenReceipt(
            pendingPayment = pendingPayment,
            scope = scope,
            checkingReceipt = checkingReceipt,
            onOpenPendingPayment = onOpenPendingPayment,
            receiptError = receiptError,
            receiptPayment = receiptPayment
        )
    }
}
