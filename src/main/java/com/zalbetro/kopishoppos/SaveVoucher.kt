/*
 * Saves one fixed-amount voucher for the active store and reports the result through onStatus. The
 * form is dismissed only when the upsert succeeds.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.VoucherEntity
import com.zalbetro.kopishoppos.data.toRupiah

internal suspend fun saveVoucher(
    dao: PosDao,
    activeStoreId: Long,
    voucherAmount: Double,
    voucherCode: MutableState<String>,
    voucherNote: MutableState<String>,
    onStatus: (String, Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    runCatching {
        dao.upsertVouchers(
            listOf(
                VoucherEntity(
                    storeId = activeStoreId,
                    code = voucherCode.value.trim(),
                    name = voucherNote.value.trim(),
                    discountType = "fixed",
                    discountValue = voucherAmount.toRupiah(),
                ),
            ),
        )
    }.onSuccess {
        onStatus("Voucher berhasil disimpan.", false)
        onDismiss()
    }.onFailure {
        onStatus("Voucher gagal disimpan.", true)
    }
}
