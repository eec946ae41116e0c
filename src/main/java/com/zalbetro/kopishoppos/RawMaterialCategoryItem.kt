/*
 * Shows one raw-material category as a row with its name, description, material count and two
 * actions. Edit stores the category id in the shared editingId state and sets showForm, leaving
 * the caller to open its form for that category. Delete runs on the caller's scope, writes a copy
 * of the category through the DAO and reports the outcome through notify. The count comes from the
 * caller and is not computed here.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.RawMaterialCategoryEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun RawMaterialCategoryItem(
    category: RawMaterialCategoryEntity,
    count: Int,
    scope: CoroutineScope,
    dao: PosDao,
    editingId: MutableState<Long?>,
    showForm: MutableState<Boolean>,
    notify: (String, Boolean) -> Unit
) {
    Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text(text = "⌁", color = WarmGold, fontSize = 25.sp)
        Spacer(modifier = Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = category.name, color = Cream, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A null description and a blank one get the same placeholder: ifBlank covers blank
            // text and the elvis covers null.
            Text(text = category.description?.ifBlank { "Tanpa deskripsi" } ?: "Tanpa deskripsi", color = Muted, fontSize = 11.sp)
            Text(text = "$count bahan  ·  Aktif", color = Green, fontSize = 11.sp)
        }

        // Both shared states change in the same click, so the caller sees the chosen id together
        // with the form flag.
        TextButton(onClick = { editingId.value = category.id; showForm.value = true }) {
            Text("Edit")
        }
        TextButton(onClick = {
            scope.launch {
                // runCatching turns any exception from the DAO write into the failure branch, so
                // it does not escape the launched coroutine.
                runCatching {
                    // Deleting only marks the category inactive
                    dao.upsertRawMaterialCategories(listOf(category.copy(isActive = false)))
                }.onSuccess {
                    // The Boolean passed to notify is false for this success message and true for
                    // the failure message below.
                    notify("Kategori bahan berhasil dihapus.", false)
                }.onFailure {
                    notify("Kategori bahan gagal dihapus.", true)
                }
            }
        }) {
            Text("Hapus")
        }
    }
}
