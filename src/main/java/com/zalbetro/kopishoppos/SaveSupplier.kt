/*
 * Saves one supplier for the active store under a generated sequential code, then reports through
 * onStatus and dismisses only on success. The code comes from the store's supplier count, read
 * before the insert. The result is recorded in two flags, and the callbacks run after runCatching
 * has finished.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.SupplierEntity

internal suspend fun saveSupplier(
    dao: PosDao,
    activeStoreId: Long,
    now: String,
    supplierName: MutableState<String>,
    supplierPhone: MutableState<String>,
    onStatus: (String, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // The count query sits outside runCatching, so a failure there reaches the caller with no
    // status message.
    val supplierCount = dao.supplierCount(activeStoreId)
    // With no suppliers yet the count is 0, which gives SUP-001.
    val supplierCode = nextSupplierCode(supplierCount)
    var saved = false
    var failed = false
    runCatching {
        dao.upsertSuppliers(
            listOf(
                SupplierEntity(
                    storeId = activeStoreId,
                    code = supplierCode,
                    name = supplierName.value.trim(),
                    phone = supplierPhone.value.trim().ifBlank { null },
                    createdAt = now,
                ),
            ),
        )
    }.onSuccess {
        saved = true
    }.onFailure {
        failed = true
    }
    // Exactly one of the two flags is set, so exactly one status message is sent.
    if (saved) {
        onStatus("Supplier berhasil disimpan.", false)
        onDismiss()
    }
    if (failed) {
        onStatus("Supplier gagal disimpan.", true)
    }
}

// Codes follow the migration's form: 'SUP-' and the zero-padded number, e.g. count 6 gives SUP-007.
private fun nextSupplierCode(supplierCount: Int): String = "SUP-%03d".format(supplierCount + 1)
