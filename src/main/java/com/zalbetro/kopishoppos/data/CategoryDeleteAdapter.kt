package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class CategoryDeleteAdapter() : EntityDeleteOrUpdateAdapter<CategoryEntity>() {
  /**
   * Deletes by id only; the other fields of the entity are not compared.
   */
  protected override fun createQuery(): String = "DELETE FROM `categories` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
    statement.bindLong(1, entity.id)
  }
}
