/*
 * Supplies the update half of the customer upsert in PosDao_Impl, so a row whose id already exists
 * is overwritten field by field. Placeholders 1 to 10 fill the SET list in column order, and 11 is
 * the WHERE key. points, totalSpent and visitCount are replaced with the entity's values, not
 * added to the stored ones.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class CustomerUpdateAdapter() : EntityDeleteOrUpdateAdapter<CustomerEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `customers` SET `id` = ?,`storeId` = ?,`name` = ?,`phone` = ?,`email` = ?,`points` = ?,`totalSpent` = ?,`visitCount` = ?,`isActive` = ?,`createdAt` = ? WHERE `id` = ?"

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
    // isActive is written as 1 or 0. A customer saved with false therefore drops out of
    // activeCustomers, which keeps only isActive = 1.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    statement.bindText(10, entity.createdAt)
    statement.bindLong(11, entity.id)
  }
}
