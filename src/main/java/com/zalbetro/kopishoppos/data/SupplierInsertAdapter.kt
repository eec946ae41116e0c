package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class SupplierInsertAdapter() : EntityInsertAdapter<SupplierEntity>() {
  /**
   * Plain INSERT is the first half of the upsert: a clash on the key fails here and the row is
   * updated instead. An id of 0 becomes NULL through nullif, so a new row gets a fresh key.
   */
  protected override fun createQuery(): String = "INSERT INTO `suppliers` (`id`,`storeId`,`code`,`name`,`phone`,`email`,`address`,`note`,`isActive`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SupplierEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.code)
    statement.bindText(4, entity.name)
    val _tmpPhone: String? = entity.phone
    if (_tmpPhone == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpPhone)
    }
    val _tmpEmail: String? = entity.email
    if (_tmpEmail == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpEmail)
    }
    val _tmpAddress: String? = entity.address
    if (_tmpAddress == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpAddress)
    }
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpNote)
    }
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    statement.bindText(10, entity.createdAt)
  }
}
