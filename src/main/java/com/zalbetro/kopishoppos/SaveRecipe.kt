/*
 * Saves one recipe row for a product in a store and refreshes the product's cost. It reads the
 * product's current rows, swaps in the new row and writes the whole set back. It then recomputes
 * costPrice from all rows and upserts the product. Success or failure is reported through notify,
 * and only success calls onSaved.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.toRupiah

internal suspend fun saveRecipe(
    dao: PosDao,
    selectedProduct: ProductEntity,
    storeId: Long,
    selectedMaterial: RawMaterialEntity,
    quantity: Double,
    initialMaterialId: Long?,
    materials: List<RawMaterialEntity>,
    notify: (String, Boolean) -> Unit,
    onSaved: () -> Unit,
    error: MutableState<String>,
) {
    // Drop rows of the chosen material and of the material being edited; the new row replaces them.
    val keptRecipes = dao.recipesForProducts(listOf(selectedProduct.id), storeId)
        .filterNot { recipe ->
            recipe.rawMaterialId == selectedMaterial.id ||
                (initialMaterialId != null && recipe.rawMaterialId == initialMaterialId)
        }
    // Sorting by rawMaterialId fixes the order of the rows written back, e.g. rows for materials 7
    // and 3 are passed on as 3 then 7.
    val updatedRecipes = (
        keptRecipes +
            ProductRecipeEntity(
                productId = selectedProduct.id,
                rawMaterialId = selectedMaterial.id,
                storeId = storeId,
                quantity = quantity,
            )
        ).sortedBy { it.rawMaterialId }

    // If either DAO write throws, onSaved is skipped and the exception message is stored in error,
    // with a fixed text when the message is null.
    runCatching {
        dao.replaceProductRecipes(
            productId = selectedProduct.id,
            storeId = storeId,
            items = updatedRecipes,
        )
        // Recompute the product's cost from its recipe rows.
        val materialsById = materials.associateBy { it.id }
        // A material missing from materials counts as cost 0, e.g. quantity 2.5 × costPerUnit 4000
        // gives (10000.0).toRupiah().
        val totalCost = updatedRecipes.sumOf { recipe ->
            (recipe.quantity * (materialsById[recipe.rawMaterialId]?.costPerUnit ?: 0L)).toRupiah()
        }
        dao.upsertProducts(listOf(selectedProduct.copy(costPrice = totalCost)))
    }.onSuccess {
        // A null initialMaterialId means a new row, so the add message is chosen; otherwise the
        // update message is.
        notify(
            if (initialMaterialId == null) "Resep berhasil ditambahkan." else "Resep berhasil diperbarui.",
            false,
        )
        onSaved()
    }.onFailure {
        error.value = it.message ?: "Resep gagal disimpan."
        notify(error.value, true)
    }
}
