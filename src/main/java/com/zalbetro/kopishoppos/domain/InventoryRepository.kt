/*
 * Applies a manual stock change to one raw material of a store and logs it as a stock movement. It
 * runs in one transaction, so the new stock level and its movement row are written together. The
 * material is looked up by id within the store, and the new level is computed and checked. The
 * stock is then updated and the movement inserted with the before and after levels.
 */
package com.zalbetro.kopishoppos.domain

import androidx.room.withTransaction
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.StockMovementEntity
import java.time.Instant
import java.util.UUID

class InventoryRepository(private val database: PosDatabase) {
    private val dao = database.posDao()

    suspend fun adjustStock(
        storeId: Long,
        materialId: Long,
        quantityDelta: Double,
        type: String,
        userId: Long? = null,
        note: String? = null,
    ) {
        database.withTransaction {
            require(quantityDelta != 0.0) { "Jumlah perubahan stok tidak boleh 0." }
            val material = checkNotNull(dao.rawMaterial(materialId, storeId)) { "Bahan baku tidak ditemukan." }
            // Example: stock 5.0 with delta -2.0 gives 3.0; delta -6.0 gives -1.0 and is rejected
            // on the next line.
            val stockAfter = material.stock + quantityDelta
            require(stockAfter >= 0.0) { "Stok ${material.name} tidak boleh negatif." }
            // An update count other than 1 refuses the change, since the update was expected to
            // match exactly one row for this store and material.
            require(dao.updateMaterialStock(storeId, materialId, stockAfter) == 1) { "Stok bahan baku tidak dapat diperbarui pada store ini." }
            val changeId = UUID.randomUUID().toString()
            dao.insertMovements(listOf(
                StockMovementEntity(
                    uuid = changeId,
                    storeId = storeId,
                    rawMaterialId = materialId,
                    type = type,
                    quantity = quantityDelta,
                    stockBefore = material.stock,
                    stockAfter = stockAfter,
                    costPerUnit = material.costPerUnit,
                    referenceType = "manual_adjustment",
                    note = note,
                    userId = userId,
                    createdAt = Instant.now().toString(),
                    syncStatus = "local_only",
                ),
            ))
        }
    }
}
