/*
 * Writes one CashMovementEntity into cash_movements by binding its nine fields in the column order
 * of createQuery. amountRupiah is a Long. note is the only field that can become NULL. Rows belong
 * to a shift through shiftUuid, and cashMovementNet in PosDao_Impl sums them per shift.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class CashMovementInsertAdapter() : EntityInsertAdapter<CashMovementEntity>() {
  /**
   * The uuid key is bound as given, and a conflict aborts the insert.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `cash_movements` (`uuid`,`storeId`,`shiftUuid`,`userId`,`kind`,`category`,`amountRupiah`,`note`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CashMovementEntity) {
    statement.bindText(1, entity.uuid)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.shiftUuid)
    statement.bindLong(4, entity.userId)
    statement.bindText(5, entity.kind)
    statement.bindText(6, entity.category)
    statement.bindLong(7, entity.amountRupiah)
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpNote)
    }
    statement.bindText(9, entity.createdAt)
  }
}
