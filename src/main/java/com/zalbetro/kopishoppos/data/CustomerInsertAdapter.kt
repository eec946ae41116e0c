package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class CustomerInsertAdapter() : EntityInsertAdapter<CustomerEntity>() {
  /**
   * Plain INSERT is the first half of the upsert: a clash on the key fails here and the row is
   * updated instead. An id of 0 becomes NULL through nullif, so a new row gets a fresh key.
   */
  protected override fun createQuery(): String = "INSERT INTO `customers` (`id`,`storeId`,`name`,`phone`,`email`,`points`,`totalSpent`,`visitCount`,`isActive`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CustomerEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.name)
    val _tmpPhone: String? = entity.phone
    if (_tmpPhone == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpPhone)
    }
    val _tmpEmail: String? = entity.email
    if (_tmpEmail == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpEmail)
    }
    statement.bindLong(6, entity.points.toLong())
    statement.bindLong(7, entity.totalSpent)
    statement.bindLong(8, entity.visitCount.toLong())
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    statement.bindText(10, entity.createdAt)
  }
}
