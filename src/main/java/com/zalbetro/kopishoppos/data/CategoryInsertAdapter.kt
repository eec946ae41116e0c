package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class CategoryInsertAdapter() : EntityInsertAdapter<CategoryEntity>() {
  /**
   * Plain INSERT is the first half of the upsert: a clash on the key fails here and the row is
   * updated instead.
   */
  protected override fun createQuery(): String = "INSERT INTO `categories` (`id`,`storeId`,`name`,`description`,`isActive`,`updatedAt`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.name)
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDescription)
    }
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(5, _tmp.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpUpdatedAt)
    }
  }
}
