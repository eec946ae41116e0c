/*
 * Click handler that opens the recipe editor empty for one product: it sets the product and clears
 * material and quantity in the shared editor state.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.ProductEntity

internal class AddRecipeAction(
    private val product: ProductEntity,
    private val selectedProductId: MutableState<Long?>,
    private val selectedMaterialId: MutableState<Long?>,
    private val selectedQuantity: MutableState<Double?>,
    private val showEditor: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedProductId.value = product.id
        // Cleared so values left from an earlier edit do not carry over.
        selectedMaterialId.value = null
        selectedQuantity.value = null
        showEditor.value = true
    }
}
