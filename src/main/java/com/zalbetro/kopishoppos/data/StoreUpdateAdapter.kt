/*
 * Overwrites all nine columns of the stores row whose id equals the entity's id. Values 1 to 9
 * follow the same order and null handling as StoreInsertAdapter, and value 10 is the id again for
 * the WHERE clause. With no matching row, the UPDATE changes nothing.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class StoreUpdateAdapter() : EntityDeleteOrUpdateAdapter<StoreEntity>() {
  protected override fun createQuery(): String = "UPDATE `stores` SET `id` = ?,`name` = ?,`logo` = ?,`timezone` = ?,`isActive` = ?,`updatedAt` = ?,`email` = ?,`phone` = ?,`ownerName` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: StoreEntity) {
    // id is set to the same value it is matched on, so the key stays the same.
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.name)
    val _tmpLogo: String? = entity.logo
    if (_tmpLogo == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpLogo)
    }
    statement.bindText(4, entity.timezone)
    // isActive is written as 1 or 0, as on insert.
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
    // This binds the WHERE id and must equal the id bound at position 1, or a different row, or
    // none, would be rewritten.
    statement.bindLong(10, entity.id)
  }
}
