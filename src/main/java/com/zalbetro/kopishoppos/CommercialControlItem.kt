/*
 * Renders one control-list entry as a rounded, bordered card that picks a form. The triple's
 * second and third values are shown as two stacked text lines. Tapping the card writes its first
 * value into the shared formMode state. An entry whose first value is "audit" still appears but
 * cannot be tapped.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CommercialControlItem(
    item: Triple<String, String, String>,
    formMode: MutableState<String?>,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = item.first != "audit",
                onClick = remember(item) { { formMode.value = item.first } },
            ),
        shape = RoundedCornerShape(16.dp),
        color = Surface1,
        border = BorderStroke(1.dp, Sand.copy(alpha = 0.7f)),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = item.second)
            Text(text = item.third)
        }
    }
}
