/*
 * Saves a store's tax and service-charge rates. On success it notifies and then dismisses; on
 * failure it notifies with the error flag set and stays open.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.TaxSettingEntity

internal suspend fun saveTaxSetting(
    dao: PosDao,
    storeId: Long,
    tax: Double,
    service: Double,
    notify: (String, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Catches any exception from the upsert and reports it instead of rethrowing it.
    runCatching {
        dao.upsertTaxSetting(TaxSettingEntity(storeId, tax, service))
    }.onSuccess {
        notify("Pajak dan service charge berhasil disimpan.", false)
        onDismiss()
    }.onFailure {
        notify("Pajak dan service charge gagal disimpan.", true)
    }
}
