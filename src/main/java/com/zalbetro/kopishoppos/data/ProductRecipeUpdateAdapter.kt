package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class ProductRecipeUpdateAdapter() : EntityDeleteOrUpdateAdapter<ProductRecipeEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `product_recipes` SET `productId` = ?,`rawMaterialId` = ?,`storeId` = ?,`quantity` = ? WHERE `productId` = ? AND `rawMaterialId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ProductRecipeEntity) {
    statement.bindLong(1, entity.productId)
    statement.bindLong(2, entity.rawMaterialId)
    statement.bindLong(3, entity.storeId)
    statement.bindDouble(4, entity.quantity)
    statement.bindLong(5, entity.productId)
    statement.bindLong(6, entity.rawMaterialId)
  }
}
