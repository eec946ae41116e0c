/*
 * Adds a permission for a role code within a store. INSERT OR REPLACE deletes any row that
 * conflicts on a uniqueness constraint and writes the new one, so a repeated grant replaces the
 * old row instead of failing.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class RolePermissionInsertAdapter() : EntityInsertAdapter<RolePermissionEntity>() {
  protected override fun createQuery(): String = "INSERT OR REPLACE INTO `role_permissions` (`storeId`,`roleCode`,`permission`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RolePermissionEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.roleCode)
    statement.bindText(3, entity.permission)
  }
}
