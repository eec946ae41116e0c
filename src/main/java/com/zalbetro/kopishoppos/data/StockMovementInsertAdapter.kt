/*
 * Records one stock change for a raw material in stock_movements, binding the fifteen fields of a
 * StockMovementEntity in the createQuery column order. Each row keeps the quantity along with the
 * stock before and after the change. It can also point at the record that caused it through
 * referenceType and referenceUuid. INSERT OR ABORT fails the statement on a constraint conflict.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class StockMovementInsertAdapter() : EntityInsertAdapter<StockMovementEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `stock_movements` (`localId`,`uuid`,`storeId`,`rawMaterialId`,`type`,`quantity`,`stockBefore`,`stockAfter`,`costPerUnit`,`referenceType`,`referenceUuid`,`note`,`userId`,`createdAt`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: StockMovementEntity) {
    // A localId of 0 becomes NULL through nullif(?, 0), and any other value is kept.
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindLong(3, entity.storeId)
    statement.bindLong(4, entity.rawMaterialId)
    statement.bindText(5, entity.type)
    // quantity, stockBefore and stockAfter are Doubles bound as REAL values. They are written as
    // given, with nothing in this adapter relating them to each other.
    statement.bindDouble(6, entity.quantity)
    statement.bindDouble(7, entity.stockBefore)
    statement.bindDouble(8, entity.stockAfter)
    statement.bindLong(9, entity.costPerUnit)
    // referenceType, referenceUuid, note and userId may each be null, and each null is then bound
    // as SQL NULL.
    val _tmpReferenceType: String? = entity.referenceType
    if (_tmpReferenceType == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpReferenceType)
    }
    val _tmpReferenceUuid: String? = entity.referenceUuid
    if (_tmpReferenceUuid == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpReferenceUuid)
    }
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpNote)
    }
    val _tmpUserId: Long? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpUserId)
    }
    statement.bindText(14, entity.createdAt)
    statement.bindText(15, entity.syncStatus)
  }
}
