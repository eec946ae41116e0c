/*
 * Removes one raw material from a product's recipe for a store, saves the remaining rows and the
 * product with a cost price rebuilt from them, then reports the outcome through notify.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.toRupiah

internal suspend fun deleteRecipeMaterial(
    dao: PosDao,
    product: ProductEntity,
    storeId: Long,
    recipe: ProductRecipeEntity,
    materials: State<List<RawMaterialEntity>>,
    notify: (String, Boolean) -> Unit,
    recipeToDelete: MutableState<Pair<ProductEntity, ProductRecipeEntity>?>
) {
    // Drops every row for this material, duplicate rows included.
    val rows = dao.recipesForProducts(listOf(product.id), storeId)
        .filterNot { it.rawMaterialId == recipe.rawMaterialId }
    runCatching {
        dao.replaceProductRecipes(product.id, storeId, rows)
        val materialById = materials.value.associateBy { it.id }
        // Recompute the product cost from the remaining recipe rows
        val totalCost = rows.sumOf { row -> (row.quantity * (materialById[row.rawMaterialId]?.costPerUnit ?: 0L)).toRupiah() }
        dao.upsertProducts(listOf(product.copy(costPrice = totalCost)))
    }.onSuccess {
        // Cleared only on success, so a failed delete leaves the pending pair set.
        recipeToDelete.value = null
        notify("Bahan resep berhasil dihapus.", false)
    }.onFailure {
        notify("Bahan resep gagal dihapus.", true)
    }
}
