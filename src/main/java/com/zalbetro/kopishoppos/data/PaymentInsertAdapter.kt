/*
 * Writes a PaymentEntity as one new row of the payments table: createQuery supplies the
 * parameterised INSERT OR ABORT statement and bind fills its ten placeholders from the entity in
 * that same column order. A constraint conflict makes the statement fail instead of overwriting
 * the existing row.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class PaymentInsertAdapter() : EntityInsertAdapter<PaymentEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `payments` (`localId`,`uuid`,`orderUuid`,`method`,`amount`,`receivedAmount`,`changeAmount`,`referenceNumber`,`status`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PaymentEntity) {
    // This value feeds nullif(?, 0), so a localId of 0 is stored as NULL and an integer primary
    // key column then gets a new rowid from SQLite, while a localId of 7 is stored as 7.
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindText(3, entity.orderUuid)
    statement.bindText(4, entity.method)
    statement.bindLong(5, entity.amount)
    statement.bindLong(6, entity.receivedAmount)
    statement.bindLong(7, entity.changeAmount)
    val _tmpReferenceNumber: String? = entity.referenceNumber
    if (_tmpReferenceNumber == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpReferenceNumber)
    }
    statement.bindText(9, entity.status)
    statement.bindText(10, entity.syncStatus)
  }
}
