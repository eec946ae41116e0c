/*
 * Writes one customer for the active store through the DAO upsert, then reports through onStatus.
 * The flag is false on success and true on failure. The form is closed only on success, so the
 * entered values stay for a retry.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.CustomerEntity
import com.zalbetro.kopishoppos.data.PosDao

internal suspend fun saveCustomer(
    dao: PosDao,
    activeStoreId: Long,
    now: String,
    customerName: MutableState<String>,
    customerPhone: MutableState<String>,
    onStatus: (String, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // runCatching routes any exception from the upsert into the failure branch instead of letting
    // it reach the caller.
    runCatching {
        dao.upsertCustomers(
            listOf(
                CustomerEntity(
                    storeId = activeStoreId,
                    name = customerName.value.trim(),
                    phone = customerPhone.value.trim().ifBlank { null },
                    createdAt = now,
                ),
            ),
        )
    }.onSuccess {
        onStatus("Pelanggan berhasil disimpan.", false)
        onDismiss()
    }.onFailure {
        onStatus("Pelanggan gagal disimpan.", true)
    }
}
