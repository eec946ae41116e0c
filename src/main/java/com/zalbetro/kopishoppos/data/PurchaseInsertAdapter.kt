/*
 * Inserts a PurchaseEntity as a new purchases row, with bind mapping its fourteen fields to the
 * createQuery placeholders in order. The row carries its storeId, its uuid and its syncStatus
 * exactly as held by the entity. INSERT OR ABORT makes any constraint conflict fail the statement.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class PurchaseInsertAdapter() : EntityInsertAdapter<PurchaseEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `purchases` (`localId`,`uuid`,`storeId`,`purchaseNumber`,`supplierId`,`purchaseDate`,`subtotal`,`discount`,`grandTotal`,`note`,`status`,`userId`,`createdAt`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PurchaseEntity) {
    // A localId of 0 becomes NULL through nullif(?, 0), so an integer primary key column gets a
    // new rowid, while any other value is stored unchanged.
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindLong(3, entity.storeId)
    statement.bindText(4, entity.purchaseNumber)
    // supplierId, note and userId are optional, and a null is written as SQL NULL rather than as 0
    // or empty text.
    val _tmpSupplierId: Long? = entity.supplierId
    if (_tmpSupplierId == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpSupplierId)
    }
    statement.bindText(6, entity.purchaseDate)
    // subtotal, discount and grandTotal are bound as Long integers exactly as the entity holds
    // them.
    statement.bindLong(7, entity.subtotal)
    statement.bindLong(8, entity.discount)
    statement.bindLong(9, entity.grandTotal)
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpNote)
    }
    statement.bindText(11, entity.status)
    val _tmpUserId: Long? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpUserId)
    }
    statement.bindText(13, entity.createdAt)
    statement.bindText(14, entity.syncStatus)
  }
}
