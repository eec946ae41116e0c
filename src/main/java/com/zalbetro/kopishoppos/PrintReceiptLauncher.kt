/*
 * When invoked, rebuilds a CheckoutResult for an order that is already stored and passes it to
 * printReceipt. Inside a coroutine on scope, it reads the order's payment and items from dao and
 * converts the stored amounts to Double.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import androidx.compose.runtime.State
import com.zalbetro.kopishoppos.data.CheckoutItem
import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.data.OrderEntity
import com.zalbetro.kopishoppos.data.PosDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PrintReceiptLauncher(
    private val scope: CoroutineScope,
    private val dao: PosDao,
    private val order: OrderEntity,
    private val context: Context,
    private val outletZone: State<String>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Both reads finish before the receipt is built. Only the single row returned by
            // firstPayment is used, so with several payments the receipt shows just that row's
            // method and amounts.
            val payment = dao.firstPayment(order.uuid)
            val items = dao.orderItemsOnce(order.uuid)
            // Amounts come from the stored order. Without a payment row, the receipt shows cash,
            // received equal to grand total and zero change. A reprint moves no stock, so the count is 0.
            val checkout = CheckoutResult(
                orderUuid = order.uuid,
                invoiceNumber = order.invoiceNumber,
                createdAt = order.createdAt,
                subtotal = order.subtotal.toDouble(),
                discount = order.discount.toDouble(),
                tax = order.tax.toDouble(),
                serviceCharge = order.serviceCharge.toDouble(),
                grandTotal = order.grandTotal.toDouble(),
                paymentMethod = payment?.method ?: "cash",
                receivedAmount = (payment?.receivedAmount ?: order.grandTotal).toDouble(),
                change = payment?.changeAmount?.toDouble() ?: 0.0,
                stockMovementCount = 0,
                items = items.map {
                    // Each stored item becomes one receipt line, in the same order, with price and
                    // subtotal converted to Double.
                    CheckoutItem(
                        productName = it.productName,
                        quantity = it.quantity,
                        price = it.price.toDouble(),
                        subtotal = it.subtotal.toDouble()
                    )
                }
            )
            // outletZone is read here, so the printed zone is the value current when the reads
            // finish, not when invoke was called.
            printReceipt(context = context, result = checkout, outletZone = outletZone.value)
        }
    }
}
