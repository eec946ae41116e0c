/*
 * Opens and closes cashier shifts in the Room database, running each operation inside one
 * withTransaction block so that the checks and writes happen together. openShift refuses a second
 * open shift for the same store and user, then inserts a new row. closeShift sums the shift's
 * sales by payment method with DAO queries and derives expected cash and the cash difference. It
 * then writes those totals onto the row and returns them with the re-read shift.
 */
package com.zalbetro.kopishoppos.domain

import androidx.room.withTransaction
import com.zalbetro.kopishoppos.data.CashierShiftEntity
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.toRupiah
import java.time.Instant
import java.util.UUID

/**
 * Manages cashier-shift lifecycle: open, close.
 *
 * Uses **direct aggregate queries** (not in-memory accumulation) to compute
 * shift totals.
 */
class ShiftRepository(private val db: PosDatabase) {

    private val dao = db.posDao()

    /**
     * Opens a new cashier shift with a starting cash amount.
     * Throws if the user already has an open shift on this store.
     */
    suspend fun openShift(
        storeId: Long,
        userId: Long,
        openingCash: Double,
        note: String,
    ): CashierShiftEntity = db.withTransaction {
        // A failed require throws out of the transaction block, so nothing is written.
        require(openingCash >= 0.0) { "Modal awal tidak boleh negatif." }

        // Check for existing open shift
        val existing = dao.openShift(storeId, userId)
        // This lookup runs in the same transaction as the insert below.
        require(existing == null) { "Masih ada shift Anda yang terbuka." }

        val now = Instant.now().toString()
        val shiftUuid = UUID.randomUUID().toString()
        // Keeps the first 14 digits of the ISO-8601 instant, which run from the year to the
        // second. Two shifts opened in the same second therefore get the same number.
        val shiftNumber = "SHIFT-" + now.replace(Regex("[^0-9]"), "").take(14)

        val shift = CashierShiftEntity(
            uuid = shiftUuid,
            storeId = storeId,
            userId = userId,
            shiftNumber = shiftNumber,
            openedAt = now,
            openingCash = openingCash.toRupiah(),
            openingNote = note,
        )
        dao.insertShift(shift)
        shift
    }

    /**
     * Closes an open shift with actual cash count.
     *
     * Uses direct aggregate queries for sales, then computes expected cash
     * from opening + cash sales + cash in/out movements.
     */
    suspend fun closeShift(
        shiftUuid: String,
        actualCash: Double,
        note: String,
    ): ShiftCloseResult = db.withTransaction {
        require(actualCash >= 0.0) { "Kas aktual tidak boleh negatif." }

        val shift = checkNotNull(dao.findShift(shiftUuid)) { "Shift tidak ditemukan." }
        // Status is compared as a plain string, so only a row whose status is exactly "open" can
        // be closed.
        require(shift.status == "open") { "Shift sudah ditutup." }

        // Aggregate queries
        val totalSales = dao.salesTotal(shiftUuid)
        val totalTrx = dao.transactionCount(shiftUuid)
        val cashSales = dao.paymentTotal(shiftUuid, "cash")
        val qrisSales = dao.paymentTotal(shiftUuid, "qris")
        val transferSales = dao.paymentTotal(shiftUuid, "transfer")
        val debitSales = dao.paymentTotal(shiftUuid, "debit")
        val creditSales = dao.paymentTotal(shiftUuid, "credit_card")
        val ewalletSales = dao.paymentTotal(shiftUuid, "ewallet")

        // Cash in/out movements during this shift
        val cashMovementNet = dao.cashMovementNet(shiftUuid)

        // Example: an opening of 100000, cash sales of 250000 and a net movement of -50000 give
        // 300000 expected. An actual count of 295000 then gives a difference of -5000.
        val expectedCash = shift.openingCash + cashSales + cashMovementNet
        val cashDifference = actualCash - expectedCash

        val now = Instant.now().toString()
        val updateCount = dao.closeShift(
            uuid = shiftUuid,
            closedAt = now,
            totalSales = totalSales.toRupiah(),
            cashSales = cashSales.toRupiah(),
            qrisSales = qrisSales.toRupiah(),
            debitSales = debitSales.toRupiah(),
            creditCardSales = creditSales.toRupiah(),
            ewalletSales = ewalletSales.toRupiah(),
            transferSales = transferSales.toRupiah(),
            totalTransactions = totalTrx,
            expectedCash = expectedCash.toRupiah(),
            actualCash = actualCash.toRupiah(),
            cashDifference = cashDifference.toRupiah(),
            closingNote = note,
        )
        // Anything other than exactly one updated row aborts the close and rolls back the
        // transaction.
        require(updateCount == 1) { "Shift gagal ditutup." }

        // The row is re-read so the result reflects what the update stored. The row was found
        // earlier in this transaction.
        val closed = dao.findShift(shiftUuid)!!
        // The result carries the raw Double figures, while the stored columns received them
        // through toRupiah.
        ShiftCloseResult(
            shift = closed,
            totalSales = totalSales,
            cashSales = cashSales,
            qrisSales = qrisSales,
            debitSales = debitSales,
            creditCardSales = creditSales,
            ewalletSales = ewalletSales,
            transferSales = transferSales,
            transactionCount = totalTrx,
            expectedCash = expectedCash,
            actualCash = actualCash,
            difference = cashDifference,
        )
    }
}
