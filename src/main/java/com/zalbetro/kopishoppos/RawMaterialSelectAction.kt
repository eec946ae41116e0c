/*
 * A no-argument function object that, when invoked, writes the bound material's id into the shared
 * selection state.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.RawMaterialEntity

/**
 * Marks this material as the selected row.
 */
internal class RawMaterialSelectAction(
    private val item: RawMaterialEntity,
    private val selectedId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        selectedId.value = item.id
    }
}
