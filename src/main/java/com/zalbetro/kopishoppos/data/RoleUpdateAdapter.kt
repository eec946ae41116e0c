/*
 * Updates the roles row found by the pair of storeId and code, both of which are bound again after
 * the SET values. Only name and isActive can change, since storeId and code are set to the same
 * values they are matched on.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class RoleUpdateAdapter() : EntityDeleteOrUpdateAdapter<RoleEntity>() {
  protected override fun createQuery(): String = "UPDATE `roles` SET `storeId` = ?,`code` = ?,`name` = ?,`isActive` = ? WHERE `storeId` = ? AND `code` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: RoleEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.code)
    statement.bindText(3, entity.name)
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    // Placeholders 5 and 6 feed the WHERE clause and must follow the four SET values in this
    // order.
    statement.bindLong(5, entity.storeId)
    statement.bindText(6, entity.code)
  }
}
