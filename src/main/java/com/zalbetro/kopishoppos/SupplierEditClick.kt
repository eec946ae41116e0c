/*
 * Click handler that puts this supplier into edit mode.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.SupplierEntity

internal class SupplierEditClick(private val supplier: SupplierEntity, private val editingId: MutableState<Long?>, private val showForm: MutableState<Boolean>) : () -> Unit {
    /**
     * Writes the supplier's id before making the form visible, and both happen in one call.
     */
    override fun invoke() { editingId.value = supplier.id; showForm.value = true }
}
