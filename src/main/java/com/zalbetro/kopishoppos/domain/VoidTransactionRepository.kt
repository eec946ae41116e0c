/*
 * Voids a paid order inside one Room transaction, so any failed check or thrown error rolls back
 * every write made before it. It returns each raw material's stock used by the order's sale
 * movements, marks the order void, and records a cash refund when the first payment was positive
 * cash. It then inserts the reversal rows and an audit entry.
 */
package com.zalbetro.kopishoppos.domain

import androidx.room.withTransaction
import com.zalbetro.kopishoppos.data.AuditLogEntity
import com.zalbetro.kopishoppos.data.CashMovementEntity
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.StockMovementEntity
import java.time.Instant
import java.util.UUID

class VoidTransactionRepository(private val db: PosDatabase) {
    private val dao = db.posDao()

    suspend fun void(storeId: Long, userId: Long, orderUuid: String, reason: String) {
        db.withTransaction {
            val order = dao.order(storeId, orderUuid) ?: error("Transaksi tidak ditemukan.")
            // Only paid orders can be voided, and a missing order or blank reason aborts before
            // any write.
            require(order.status == "paid") { "Transaksi sudah berubah dan tidak dapat di-void." }
            require(reason.isNotBlank()) { "Alasan void wajib diisi." }
            val now = Instant.now().toString()
            // Only "sale" movements are reversed, so other movements referencing this order stay
            // untouched.
            val movements = dao.stockMovementsForReference(storeId, orderUuid).filter { it.type == "sale" }
            val reversals = movements.map { movement ->
                val item = dao.rawMaterialAny(movement.rawMaterialId, storeId) ?: error("Bahan baku untuk transaksi tidak ditemukan.")
                // The sale quantity is added back, so stock 4 with a sale of 2 becomes 6, logged
                // as stockBefore 4 and stockAfter 6.
                val newStock = item.stock + movement.quantity
                require(dao.updateMaterialStock(storeId, item.id, newStock) == 1) { "Stok bahan baku tidak dapat dikembalikan." }
                StockMovementEntity(
                    uuid = UUID.randomUUID().toString(),
                    storeId = storeId,
                    rawMaterialId = movement.rawMaterialId,
                    type = "void_reversal",
                    quantity = movement.quantity,
                    stockBefore = item.stock,
                    stockAfter = newStock,
                    costPerUnit = movement.costPerUnit,
                    referenceType = "Void",
                    referenceUuid = orderUuid,
                    note = reason.trim(),
                    userId = userId,
                    createdAt = now
                )
            }
            // The update must change exactly one row, or the thrown error also undoes the stock
            // restored above.
            require(dao.updateOrderStatus(storeId, orderUuid, "void") == 1) { "Transaksi sudah berubah dan tidak dapat di-void." }
            order.cashierShiftUuid?.let {
                // Only the first payment is checked, and the refund is its full amount; an order
                // without a shift gets no cash movement.
                val cashPayment = dao.firstPayment(orderUuid)?.takeIf { payment -> payment.method == "cash" && payment.amount > 0 }
                if (cashPayment != null) dao.insertCashMovement(
                    CashMovementEntity(
                        uuid = UUID.randomUUID().toString(),
                        storeId = storeId,
                        shiftUuid = it,
                        userId = userId,
                        kind = "cash_refund",
                        category = "Void transaction",
                        amountRupiah = cashPayment.amount,
                        note = reason.trim(),
                        createdAt = now
                    )
                )
            }
            if (reversals.isNotEmpty()) dao.insertMovements(reversals)
            // The detail joins the invoice number and trimmed reason, and uses the same timestamp
            // as the other rows.
            dao.insertAuditLog(AuditLogEntity(storeId = storeId, userId = userId, action = "void_transaction", entityType = "order", entityId = orderUuid, detail = "Invoice ${order.invoiceNumber} | ${reason.trim()}", createdAt = now))
        }
    }
}
