/*
 * Draws one category as a row with an icon tile, its name and optional description, and Edit and
 * Delete buttons. The class holds the category along with shared state handles, a coroutine scope,
 * the DAO and a notify callback, and invoking it draws the row. Edit stores the category id in the
 * shared editing state and opens the form. Delete launches a coroutine on the given scope that
 * removes the category through the DAO and then calls notify.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalbetro.kopishoppos.data.CategoryEntity
import com.zalbetro.kopishoppos.data.PosDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CategoryRowContent(
    private val editingId: MutableState<Long>,
    private val category: CategoryEntity,
    private val showForm: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val dao: PosDao,
    private val notify: (String, Boolean) -> Unit
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        AdaptiveRow(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(48.dp).clip(RoundedCornerShape(14.dp)).background(Surface2),
                contentAlignment = Alignment.Center
            ) {
                Text("▦", color = Gold, fontSize = 23.sp)
            }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives this column the width left over by the fixed tile and the buttons,
            // and widthIn keeps it at least 160 dp.
            Column(Modifier.widthIn(min = 160.dp).weight(1f)) {
                Text(category.name, color = Cream, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                // The description is shown only when it holds non-whitespace text; the ?: ""
                // fallback only satisfies the nullable type.
                if (!category.description.isNullOrBlank()) Text(category.description ?: "", color = Muted, fontSize = 11.sp)
            }

            // Keyed on the state handles and category, so one lambda is reused across
            // recompositions until one of them changes.
            val onEdit = remember(editingId, category, showForm) {
                {
                    editingId.value = category.id
                    showForm.value = true
                }
            }
            TextButton(onEdit) { Text("Edit", color = Gold, fontSize = 11.sp) }


            val onDelete = remember(scope, dao, category, notify) {
                {
                    scope.launch {
                        dao.deleteCategory(category)
                        // notify runs only after deleteCategory returns, so no message follows a
                        // failed delete.
                        notify("Category deleted", false)
                    }
                    // Returns Unit instead of the Job from launch, so the lambda fits TextButton's
                    // () -> Unit onClick.
                    Unit
                }
            }
            TextButton(onDelete) { Text("Delete", color = Red, fontSize = 11.sp) }
        }
    }
}
