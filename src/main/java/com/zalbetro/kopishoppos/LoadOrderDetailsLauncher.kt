/*
 * When invoked, launches a coroutine on scope that fills three detail states for one order: the
 * order first, then its items and first payment read through dao.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.OrderEntity
import com.zalbetro.kopishoppos.data.OrderItemEntity
import com.zalbetro.kopishoppos.data.PaymentEntity
import com.zalbetro.kopishoppos.data.PosDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadOrderDetailsLauncher(
    private val scope: CoroutineScope,
    private val order: OrderEntity,
    private val dao: PosDao,
    private val detailOrder: MutableState<OrderEntity?>,
    private val detailItems: MutableState<List<OrderItemEntity>>,
    private val detailPayment: MutableState<PaymentEntity?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The order is set before the reads, so items and payment keep their prior values
            // until their queries return.
            detailOrder.value = order
            detailItems.value = dao.orderItemsOnce(order.uuid)
            detailPayment.value = dao.firstPayment(order.uuid)
        }
    }
}
