package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class ProductRecipeInsertAdapter() : EntityInsertAdapter<ProductRecipeEntity>() {
  /**
   * Plain INSERT is the first half of the upsert: a clash on the key fails here and the row is
   * updated instead.
   */
  protected override fun createQuery(): String = "INSERT INTO `product_recipes` (`productId`,`rawMaterialId`,`storeId`,`quantity`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ProductRecipeEntity) {
    statement.bindLong(1, entity.productId)
    statement.bindLong(2, entity.rawMaterialId)
    statement.bindLong(3, entity.storeId)
    statement.bindDouble(4, entity.quantity)
  }
}
