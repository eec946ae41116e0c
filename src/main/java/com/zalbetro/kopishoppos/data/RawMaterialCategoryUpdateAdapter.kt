/*
 * Binds one RawMaterialCategoryEntity into the UPDATE from createQuery; Room's
 * EntityDeleteOrUpdateAdapter prepares that SQL once and calls bind for each entity before it runs
 * the statement, so the positions used here must match the placeholders in the query.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class RawMaterialCategoryUpdateAdapter() : EntityDeleteOrUpdateAdapter<RawMaterialCategoryEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `raw_material_categories` SET `id` = ?,`storeId` = ?,`name` = ?,`description` = ?,`isActive` = ?,`updatedAt` = ? WHERE `id` = ?"

  /**
   * Positions 1-6 fill the SET list in the query's column order and 7 fills the WHERE, so
   * reordering columns in the query means shifting every index here too.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RawMaterialCategoryEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.name)
    // A null description is bound as SQL NULL, so an update clears any stored text instead of
    // keeping it.
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDescription)
    }
    // isActive is stored as the integer 1 or 0.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpUpdatedAt)
    }
    // This is the same id bound at position 1, so the key column is rewritten with its own value.
    statement.bindLong(7, entity.id)
  }
}
