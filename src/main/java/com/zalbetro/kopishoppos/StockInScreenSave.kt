/*
 * Saves a stock-in purchase with a single createPurchase call and mirrors the result in form
 * state. Success clears the form error and hides the form; failure keeps the form open and shows
 * the error text there. Both outcomes also go to notify, whose Boolean is true only for the
 * failure.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.PurchaseEntity
import com.zalbetro.kopishoppos.data.PurchaseItemEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.StockMovementEntity

internal suspend fun stockInScreenSave(
    dao: PosDao,
    purchase: PurchaseEntity,
    itemRows: List<PurchaseItemEntity>,
    updatedById: Map<Long, RawMaterialEntity>,
    movementRows: List<StockMovementEntity>,
    notify: (String, Boolean) -> Unit,
    formErrorState: MutableState<String>,
    showFormState: MutableState<Boolean>
) {
    runCatching {
        dao.createPurchase(
            purchase,
            itemRows,
            updatedById.values.toList(),
            movementRows
        )
    }.onSuccess {
        formErrorState.value = ""
        showFormState.value = false
        notify("Stok masuk berhasil disimpan.", false)
    }.onFailure { error ->
        formErrorState.value = error.message ?: "Stok masuk gagal disimpan."
        notify(formErrorState.value, true)
    }
}
