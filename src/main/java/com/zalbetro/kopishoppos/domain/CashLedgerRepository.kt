/*
 * Records a cash movement on an open shift and writes a matching audit log row in one database
 * transaction, so both rows are committed together or neither is. Input checks run first. The
 * shift must then exist and pass the ownership check. Outflows are also checked against the
 * shift's cash. The new movement is returned.
 */
package com.zalbetro.kopishoppos.domain

import androidx.room.withTransaction
import com.zalbetro.kopishoppos.data.AuditLogEntity
import com.zalbetro.kopishoppos.data.CashMovementEntity
import com.zalbetro.kopishoppos.data.PosDatabase
import java.time.Instant
import java.util.UUID

class CashLedgerRepository(private val db: PosDatabase) {
    private val dao = db.posDao()
    suspend fun record(storeId: Long, userId: Long, shiftUuid: String, kind: String, category: String, amountRupiah: Long, note: String?) = db.withTransaction {
        require(kind in setOf("expense", "cash_in", "cash_out")) { "Jenis gerakan kas tidak valid." }
        require(amountRupiah > 0) { "Nominal harus lebih besar dari nol." }
        require(category.isNotBlank()) { "Kategori wajib diisi." }
        // Only cash_in may omit a note; expense and cash_out need a non-blank one.
        require(kind == "cash_in" || !note.isNullOrBlank()) { "Alasan pengeluaran wajib diisi." }
        val shift = checkNotNull(dao.findShift(shiftUuid)) { "Shift tidak ditemukan." }
        // The shift must be open and belong to this store and user. The outflow check that follows
        // reads its totals inside the same transaction: for example, opening cash 100000 plus cash
        // payments 50000 plus net movements -20000 allows outflows of up to 130000.
        require(shift.status == "open" && shift.storeId == storeId && shift.userId == userId) { "Gerakan kas harus dicatat pada shift aktif Anda." }
        // Outflows may not exceed opening cash plus cash payments plus net cash movements of the shift
        if (kind != "cash_in") require(amountRupiah.toDouble() <= shift.openingCash + dao.paymentTotal(shiftUuid, "cash") + dao.cashMovementNet(shiftUuid)) { "Kas shift tidak cukup." }
        val now = Instant.now().toString(); val movement = CashMovementEntity(UUID.randomUUID().toString(), storeId, shiftUuid, userId, kind, category, amountRupiah, note?.trim(), now)
        // The audit detail joins kind, category, amount and note with " | ", using an empty note
        // when none was given.
        dao.insertCashMovement(movement); dao.insertAuditLog(AuditLogEntity(storeId = storeId, userId = userId, action = "cash_movement", entityType = "cash_movements", entityId = movement.uuid, detail = "$kind | $category | Rp$amountRupiah | ${note.orEmpty()}", createdAt = now)); movement
    }
}
