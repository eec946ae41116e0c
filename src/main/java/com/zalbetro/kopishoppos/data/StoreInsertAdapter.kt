/*
 * Inserts a StoreEntity into stores with a plain INSERT, so a conflicting row makes the statement
 * fail. Five of the nine fields are nullable, and each null is bound as SQL NULL.
 * StoreUpdateAdapter binds the same columns in the same order.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class StoreInsertAdapter() : EntityInsertAdapter<StoreEntity>() {
  protected override fun createQuery(): String = "INSERT INTO `stores` (`id`,`name`,`logo`,`timezone`,`isActive`,`updatedAt`,`email`,`phone`,`ownerName`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: StoreEntity) {
    // There is no nullif on this placeholder, so the id is stored exactly as supplied, 0 included.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    val _tmpLogo: String? = entity.logo
    if (_tmpLogo == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpLogo)
    }
    statement.bindText(4, entity.timezone)
    // isActive becomes 1 for true and 0 for false.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpUpdatedAt)
    }
    val _tmpEmail: String? = entity.email
    if (_tmpEmail == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpEmail)
    }
    val _tmpPhone: String? = entity.phone
    if (_tmpPhone == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpPhone)
    }
    val _tmpOwnerName: String? = entity.ownerName
    if (_tmpOwnerName == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpOwnerName)
    }
  }
}
