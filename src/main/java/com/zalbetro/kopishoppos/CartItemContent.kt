/*
 * Renders one cart line as a row: an initial avatar, the product name over unit price times
 * quantity, the line total, then minus and plus controls around the quantity. The entry's value is
 * the quantity and its key is never read. Both buttons report product.id, so the caller owns the
 * cart counts and must supply new ones for the row to change.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.ProductEntity

/**
 * The caller pairs product with its own cart entry; nothing here checks that they match.
 */
@Composable
internal fun CartItemContent(product: ProductEntity, entry: Map.Entry<Long, Int>, onMinus: (Long) -> Unit, onPlus: (Long) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(9.dp), verticalAlignment = Alignment.CenterVertically) {
        // Avatar showing the product's initial, "K" when the name is blank
        Box(Modifier.size(41.dp).clip(RoundedCornerShape(12.dp)).background(Gold.copy(alpha = .12f)), contentAlignment = Alignment.Center) {
            // Trimming first keeps leading spaces from producing a blank initial.
            Text(product.name.trim().firstOrNull()?.uppercase() ?: "K", color = Gold, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.width(9.dp))
        // The weight gives this column all leftover width, so the total and buttons keep their
        // size and long names ellipsize instead.
        Column(Modifier.weight(1f)) {
            Text(product.name, color = Cream, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(2.dp))
            Text("${idr(product.sellingPrice)} x ${entry.value}", color = Muted, fontSize = 8.sp)
        }
        // Line total is unit price times quantity, e.g. 15000 x 3 gives idr(45000).
        Text(idr(product.sellingPrice * entry.value), color = Cream, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(6.dp))
        // Clickable comes after clip, so the touch area and ripple follow the rounded shape.
        Box(Modifier.size(29.dp).clip(RoundedCornerShape(8.dp)).background(Surface2).clickable { onMinus(product.id) }, contentAlignment = Alignment.Center) { Text("-", color = Cream, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        // A fixed width stops the buttons shifting when the count gains a digit.
        Text(entry.value.toString(), Modifier.width(22.dp), textAlign = TextAlign.Center, color = Cream, fontSize = 10.sp, fontWeight = FontWeight.ExtraBold)
        Box(Modifier.size(29.dp).clip(RoundedCornerShape(8.dp)).background(Gold.copy(alpha = .16f)).clickable { onPlus(product.id) }, contentAlignment = Alignment.Center) { Text("+", color = Gold, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
    }
}
