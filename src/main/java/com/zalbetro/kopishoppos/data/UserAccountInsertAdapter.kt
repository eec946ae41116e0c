/*
 * Inserts a UserAccountEntity into user_accounts. The id goes through nullif, so 0 becomes NULL,
 * and the other eight fields follow in the createQuery order. credentialHash is written as the
 * text the entity already holds.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class UserAccountInsertAdapter() : EntityInsertAdapter<UserAccountEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `user_accounts` (`id`,`storeId`,`username`,`displayName`,`credentialHash`,`roleCode`,`isActive`,`createdAt`,`lastLoginAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: UserAccountEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.username)
    statement.bindText(4, entity.displayName)
    statement.bindText(5, entity.credentialHash)
    statement.bindText(6, entity.roleCode)
    // isActive becomes 1 for true and 0 for false.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(7, _tmp.toLong())
    statement.bindText(8, entity.createdAt)
    // lastLoginAt may be null and is then bound as SQL NULL.
    val _tmpLastLoginAt: String? = entity.lastLoginAt
    if (_tmpLastLoginAt == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpLastLoginAt)
    }
  }
}
