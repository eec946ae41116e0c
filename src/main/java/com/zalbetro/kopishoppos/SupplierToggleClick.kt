/*
 * Click handler that launches a coroutine in the given scope to flip one supplier's active flag
 * and report the result.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.SupplierEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SupplierToggleClick(private val scope: CoroutineScope, private val dao: PosDao, private val supplier: SupplierEntity, private val notify: (String, Boolean) -> Unit) : () -> Unit {
    override fun invoke() { scope.launch {
        // Upserts a copy with isActive inverted.
        val result = runCatching { dao.upsertSuppliers(listOf(supplier.copy(isActive = !supplier.isActive))) }
        // The message uses the flag from before the toggle, so an active supplier gets the
        // deactivated message.
        result.onSuccess { notify(if (supplier.isActive) "Supplier berhasil dinonaktifkan." else "Supplier berhasil diaktifkan.", false) }
        result.onFailure { notify("Status supplier gagal diubah.", true) }
    } }
}
