/*
 * Inserts a RoleEntity into roles with a plain INSERT, so a row with a conflicting key makes the
 * statement fail. storeId and code are bound as given.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class RoleInsertAdapter() : EntityInsertAdapter<RoleEntity>() {
  protected override fun createQuery(): String = "INSERT INTO `roles` (`storeId`,`code`,`name`,`isActive`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RoleEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.code)
    statement.bindText(3, entity.name)
    // isActive is stored as 1 for true and 0 for false.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(4, _tmp.toLong())
  }
}
