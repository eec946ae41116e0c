/*
 * Binds one RawMaterialEntity into the UPDATE on raw_materials: twelve SET values in column order,
 * then the id for the WHERE, so thirteen placeholders in all.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class RawMaterialUpdateAdapter() : EntityDeleteOrUpdateAdapter<RawMaterialEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `raw_materials` SET `id` = ?,`storeId` = ?,`categoryId` = ?,`supplierId` = ?,`code` = ?,`name` = ?,`unit` = ?,`stock` = ?,`minimumStock` = ?,`costPerUnit` = ?,`isActive` = ?,`updatedAt` = ? WHERE `id` = ?"

  /**
   * Positions 1-12 mirror RawMaterialInsertAdapter's bind; keeping the two in step keeps an insert
   * and an update of the same entity writing identical columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RawMaterialEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    // A null category or supplier is bound as NULL, so an update removes an existing link instead
    // of leaving it in place.
    val _tmpCategoryId: Long? = entity.categoryId
    if (_tmpCategoryId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpCategoryId)
    }
    val _tmpSupplierId: Long? = entity.supplierId
    if (_tmpSupplierId == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpSupplierId)
    }
    statement.bindText(5, entity.code)
    statement.bindText(6, entity.name)
    statement.bindText(7, entity.unit)
    // Quantities are bound as doubles and costPerUnit as a Long, matching the insert adapter's
    // types.
    statement.bindDouble(8, entity.stock)
    statement.bindDouble(9, entity.minimumStock)
    statement.bindLong(10, entity.costPerUnit)
    // isActive becomes 1 or 0.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(11, _tmp.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpUpdatedAt)
    }
    // Position 13 is the WHERE key, the same id bound at position 1.
    statement.bindLong(13, entity.id)
  }
}
