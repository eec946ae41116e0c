/*
 * Suspending job that flips one supplier's active flag through the DAO and reports the result; it
 * is private to this file.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.SupplierEntity
import kotlinx.coroutines.CoroutineScope

private class SupplierToggleWork(private val dao: PosDao, private val supplier: SupplierEntity, private val notify: (String, Boolean) -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from the upsert becomes a failure result.
        val result = runCatching { dao.upsertSuppliers(listOf(supplier.copy(isActive = !supplier.isActive))) }
        result.onSuccess { notify(if (supplier.isActive) "Supplier berhasil dinonaktifkan." else "Supplier berhasil diaktifkan.", false) }
        // Failure passes true as the error flag.
        result.onFailure { notify("Status supplier gagal diubah.", true) }
    }
}
