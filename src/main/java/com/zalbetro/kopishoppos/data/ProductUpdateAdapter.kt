/*
 * Writes a ProductEntity back over the existing row with the same id in products. Room takes the
 * UPDATE from createQuery, and bind fills its eleven placeholders. The first ten follow the same
 * column order and null handling as the insert adapter. The eleventh binds id again for the WHERE
 * clause.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class ProductUpdateAdapter() : EntityDeleteOrUpdateAdapter<ProductEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `products` SET `id` = ?,`storeId` = ?,`categoryId` = ?,`sku` = ?,`name` = ?,`costPrice` = ?,`sellingPrice` = ?,`image` = ?,`isActive` = ?,`updatedAt` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ProductEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    // A null categoryId is bound as SQL NULL; image and updatedAt below follow the same pattern.
    val _tmpCategoryId: Long? = entity.categoryId
    if (_tmpCategoryId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpCategoryId)
    }
    statement.bindText(4, entity.sku)
    statement.bindText(5, entity.name)
    statement.bindLong(6, entity.costPrice)
    statement.bindLong(7, entity.sellingPrice)
    val _tmpImage: String? = entity.image
    if (_tmpImage == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpImage)
    }
    // true binds 1 and false binds 0, matching the insert adapter.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpUpdatedAt)
    }
    // Slot 11 feeds WHERE `id` = ?; if no row has this id, the statement changes zero rows rather
    // than failing.
    statement.bindLong(11, entity.id)
  }
}
