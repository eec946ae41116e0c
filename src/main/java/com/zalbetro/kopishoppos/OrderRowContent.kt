/*
 * Shows one order as a horizontal row and connects its two buttons to state and actions that the
 * caller owns. The detail button launches a coroutine in the caller's scope. That coroutine fills
 * three caller-supplied MutableState holders with the order, its items and its first payment. The
 * pay button passes the current outlet zone string, as receiver, together with the scope, DAO,
 * order and context to the caller's payAction. The outlet zone comes in as State, so both the date
 * text and the pay call read its latest value.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.OrderEntity
import com.zalbetro.kopishoppos.data.OrderItemEntity
import com.zalbetro.kopishoppos.data.PaymentEntity
import com.zalbetro.kopishoppos.data.PosDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// One order row: invoice number and date, grand total, then the detail and pay buttons.
@Composable
internal fun OrderRowContent(
    order: OrderEntity,
    outletZone: State<String>,
    scope: CoroutineScope,
    dao: PosDao,
    context: Context,
    detailOrder: MutableState<OrderEntity?>,
    detailItems: MutableState<List<OrderItemEntity>>,
    detailPayment: MutableState<PaymentEntity?>,
    payAction: String.(CoroutineScope, PosDao, OrderEntity, Context) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(start = 12.dp, top = 8.dp, end = 9.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets this column take whatever width the total box and the fixed 116 dp
        // button row leave over, but it never shrinks below 90 dp.
        Column(Modifier.weight(1f).widthIn(min = 90.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(order.invoiceNumber, color = Cream, fontWeight = FontWeight.ExtraBold, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // outletZone.value is read during composition, so a change of zone recomposes the row
            // and reformats the date.
            Text(formatTransactionDate(order.createdAt, outletZone.value), color = Muted, fontSize = 9.sp)
        }
        // The total's width is held between 72 and 90 dp, and fillMaxHeight lets it centre
        // vertically against the taller buttons.
        Box(Modifier.widthIn(min = 72.dp, max = 90.dp).fillMaxHeight(), contentAlignment = Alignment.Center) {
            Text(
                order.grandTotal.idr(),
                color = Gold,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
        // 116 dp fits both buttons exactly: 56 + 5 spacing + 55.
        Row(Modifier.width(116.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
            // The lambda is rebuilt only when scope, order or dao changes; the three detail
            // holders are captured from the composition that built it.
            val openDetailAction: () -> Unit = remember(scope, order, dao) {
                {
                    scope.launch {
                        // The order is written before the two suspending queries, so until they
                        // return, detailItems and detailPayment still hold their earlier values.
                        detailOrder.value = order
                        detailItems.value = dao.orderItemsOnce(order.uuid)
                        detailPayment.value = dao.firstPayment(order.uuid)
                    }
                }
            }
            Surface(
                Modifier.width(56.dp).clickable(onClick = openDetailAction),
                RoundedCornerShape(9.dp),
                Color(0xFF2A3C44)
            ) { Text("Detail", Modifier.padding(horizontal = 14.dp, vertical = 12.dp).fillMaxWidth(), color = Cream, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold) }

            // The zone's value is read when the button is clicked, not when the lambda is
            // remembered, so a zone change is picked up even without a new lambda.
            val onPay: () -> Unit = remember(scope, dao, order, context, outletZone) {
                {
                    outletZone.value.payAction(scope, dao, order, context)
                }
            }

            Surface(
                Modifier.width(55.dp).clickable(onClick = onPay),
                RoundedCornerShape(9.dp),
                Gold.copy(alpha = 0.16f)
            ) { Text("Bayar", Modifier.padding(horizontal = 14.dp, vertical = 12.dp).fillMaxWidth(), color = Gold, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold) }
        }
    }
}
