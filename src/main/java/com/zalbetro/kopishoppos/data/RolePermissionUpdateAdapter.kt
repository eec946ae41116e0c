/*
 * Binds one RolePermissionEntity into an UPDATE whose SET and WHERE both name the same three
 * columns.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class RolePermissionUpdateAdapter() : EntityDeleteOrUpdateAdapter<RolePermissionEntity>() {
  /**
   * Every column is part of the key, so a matched row is written back unchanged.
   */
  protected override fun createQuery(): String = "UPDATE `role_permissions` SET `storeId` = ?,`roleCode` = ?,`permission` = ? WHERE `storeId` = ? AND `roleCode` = ? AND `permission` = ?"

  /**
   * Positions 1-3 and 4-6 carry the same storeId, roleCode and permission, so each SET value
   * equals the WHERE value that matched the row.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RolePermissionEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.roleCode)
    statement.bindText(3, entity.permission)
    statement.bindLong(4, entity.storeId)
    statement.bindText(5, entity.roleCode)
    statement.bindText(6, entity.permission)
  }
}
