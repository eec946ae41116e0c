/*
 * Opens the recipe editor prefilled with an existing row: it writes the product, the row's
 * material and the row's quantity into the same editor states the add action uses, then shows the
 * editor.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity

internal class EditRecipeAction(
    private val product: ProductEntity,
    private val selectedProductId: MutableState<Long?>,
    private val selectedMaterialId: MutableState<Long?>,
    private val selectedQuantity: MutableState<Double?>,
    private val showEditor: MutableState<Boolean>,
) : (ProductRecipeEntity) -> Unit {
    override fun invoke(recipe: ProductRecipeEntity) {
        selectedProductId.value = product.id
        selectedMaterialId.value = recipe.rawMaterialId
        selectedQuantity.value = recipe.quantity
        showEditor.value = true
    }
}
