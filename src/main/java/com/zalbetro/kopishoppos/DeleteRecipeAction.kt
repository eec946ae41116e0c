/*
 * Handler for a recipe row's delete action: it only records the product and row as a pending
 * deletion in shared state and deletes nothing itself.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity

internal class DeleteRecipeAction(
    private val product: ProductEntity,
    private val recipeToDelete: MutableState<Pair<ProductEntity, ProductRecipeEntity>?>,
) : (ProductRecipeEntity) -> Unit {
    override fun invoke(recipe: ProductRecipeEntity) {
        recipeToDelete.value = product to recipe
    }
}
