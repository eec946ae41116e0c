/*
 * Computes a product's cost by summing each recipe line's quantity times its raw material's cost
 * per unit, and throws when any line or the final total is invalid.
 */
package com.zalbetro.kopishoppos.data

suspend fun calculateProductHpp(product: ProductEntity, storeId: Long, dao: PosDao): HppResult {
    val items = dao.recipesForProducts(listOf(product.id), storeId)
    // A product with no recipe lines gets zero with source NONE instead of an error.
    if (items.isEmpty()) return HppResult(0.0, HppSource.NONE)
    return items.sumOf { item ->
        require(item.productId == product.id) { "Recipe produk ${product.name} tidak valid." }
        require(item.storeId == storeId) { "Recipe produk ${product.name} bukan milik store ini." }
        require(item.quantity > 0) { "Jumlah bahan pada recipe produk ${product.name} harus lebih dari 0." }
        // A raw material that is not found for this store throws IllegalStateException.
        val rawMaterial = checkNotNull(dao.rawMaterial(item.rawMaterialId, storeId)) {
            "Bahan baku untuk recipe produk ${product.name} tidak ditemukan."
        }
        require(rawMaterial.costPerUnit >= 0) { "Cost per unit bahan baku ${rawMaterial.name} tidak valid." }
        // Example: a quantity of 2.5 at a cost of 400 per unit adds 1000.
        item.quantity * rawMaterial.costPerUnit
    }.also { amount ->
        require(amount > 0) { "HPP produk ${product.name} adalah 0. Periksa costPerUnit bahan baku." }
    }.let { amount -> HppResult(amount, HppSource.RECIPE) }
}
