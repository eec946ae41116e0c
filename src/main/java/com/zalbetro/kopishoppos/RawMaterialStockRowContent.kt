package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.RawMaterialEntity

/**
 * One stock row: name, stock against minimum in the material's unit, and a low-stock mark when
 * stock is at or below the minimum (as dao.lowStockMaterials counts it).
 */
@Composable
internal fun RawMaterialStockRowContent(item: RawMaterialEntity, selectedId: MutableState<Long?>) {
    Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(item.name, color = Cream, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            Text("Stok ${item.stock} ${item.unit}  ·  Min ${item.minimumStock} ${item.unit}", color = Muted, fontSize = 11.sp)
            if (item.stock <= item.minimumStock) Text("Stok menipis", color = Red, fontSize = 11.sp)
        }
        if (selectedId.value == item.id) Text("✓", color = Gold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
