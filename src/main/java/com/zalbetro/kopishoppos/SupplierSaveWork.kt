/*
 * Saves one supplier through the DAO and reports the outcome through notify.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.SupplierEntity
import kotlinx.coroutines.CoroutineScope

internal class SupplierSaveWork(private val dao: PosDao, private val item: SupplierEntity, private val notify: (String, Boolean) -> Unit, private val editing: SupplierEntity?, private val showForm: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // runCatching turns any exception from the upsert into a failure result.
        val result = runCatching { dao.upsertSuppliers(listOf(item)) }
        // A null editing value picks the added message and any other value picks the updated one;
        // false marks the message as not an error.
        result.onSuccess { showForm.value = false; notify(if (editing == null) "Supplier berhasil ditambahkan." else "Supplier berhasil diperbarui.", false) }
        // On failure the form is left open and the flag is true.
        result.onFailure { notify("Supplier gagal disimpan.", true) }
    }
}
