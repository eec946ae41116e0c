/*
 * Binds a CashierShiftEntity to the 24-column cashier_shifts insert. Each index follows
 * createQuery's column list one for one, so a new column needs a placeholder and a bind at the
 * matching position. closedAt, actualCash, cashDifference and closingNote are the fields that
 * closeShift in PosDao_Impl later writes. They are nullable and go in as NULL when absent, as do
 * openingNote and syncedAt.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class CashierShiftInsertAdapter() : EntityInsertAdapter<CashierShiftEntity>() {
  /**
   * A localId of 0 becomes NULL through nullif; other tables refer to the shift by uuid.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `cashier_shifts` (`localId`,`uuid`,`storeId`,`userId`,`shiftNumber`,`openedAt`,`closedAt`,`openingCash`,`totalSales`,`cashSales`,`qrisSales`,`debitSales`,`creditCardSales`,`ewalletSales`,`transferSales`,`totalTransactions`,`expectedCash`,`actualCash`,`cashDifference`,`status`,`openingNote`,`closingNote`,`syncStatus`,`syncedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CashierShiftEntity) {
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindLong(3, entity.storeId)
    statement.bindLong(4, entity.userId)
    statement.bindText(5, entity.shiftNumber)
    statement.bindText(6, entity.openedAt)
    val _tmpClosedAt: String? = entity.closedAt
    if (_tmpClosedAt == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpClosedAt)
    }
    statement.bindLong(8, entity.openingCash)
    statement.bindLong(9, entity.totalSales)
    statement.bindLong(10, entity.cashSales)
    statement.bindLong(11, entity.qrisSales)
    statement.bindLong(12, entity.debitSales)
    statement.bindLong(13, entity.creditCardSales)
    statement.bindLong(14, entity.ewalletSales)
    statement.bindLong(15, entity.transferSales)
    // totalTransactions is an Int and is widened to Long, because SQLite binds every integer as
    // 64-bit.
    statement.bindLong(16, entity.totalTransactions.toLong())
    statement.bindLong(17, entity.expectedCash)
    val _tmpActualCash: Long? = entity.actualCash
    // A null actualCash is stored as NULL rather than 0. This keeps "not counted yet" apart from a
    // real count of zero rupiah.
    if (_tmpActualCash == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpActualCash)
    }
    val _tmpCashDifference: Long? = entity.cashDifference
    if (_tmpCashDifference == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpCashDifference)
    }
    statement.bindText(20, entity.status)
    val _tmpOpeningNote: String? = entity.openingNote
    if (_tmpOpeningNote == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpOpeningNote)
    }
    val _tmpClosingNote: String? = entity.closingNote
    if (_tmpClosingNote == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpClosingNote)
    }
    // syncStatus is required text, while the syncedAt bound next may be NULL.
    statement.bindText(23, entity.syncStatus)
    val _tmpSyncedAt: String? = entity.syncedAt
    if (_tmpSyncedAt == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, _tmpSyncedAt)
    }
  }
}
