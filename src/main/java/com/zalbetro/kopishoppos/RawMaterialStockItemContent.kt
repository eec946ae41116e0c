/*
 * Draws one raw material row of a lazy list, found by index. Tapping the row runs a select action
 * on the shared selected id. The row is tinted when that id matches the item, so one state drives
 * every row's highlight.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.zalbetro.kopishoppos.data.RawMaterialEntity

internal class RawMaterialStockItemContent(
    private val items: List<RawMaterialEntity>,
    private val selectedId: MutableState<Long?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on the state and the item, so the handler is rebuilt only when the row shows a
        // different material.
        val onItemClick = remember(selectedId, item) {
            RawMaterialSelectAction(item, selectedId)
        }
        val itemModifier = Modifier.fillMaxWidth().clickable(onClick = onItemClick)
        // Reading selectedId.value during composition makes the row recompose when the selection
        // changes.
        val selected = selectedId.value == item.id
        val containerColor = if (selected) Gold.copy(alpha = 0.14f) else Surface2

        Surface(
            modifier = itemModifier,
            shape = RoundedCornerShape(10.dp),
            color = containerColor,
        ) {
            RawMaterialStockRowContent(item = item, selectedId = selectedId)
        }
    }
}
