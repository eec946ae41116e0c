package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class TaxSettingInsertAdapter() : EntityInsertAdapter<TaxSettingEntity>() {
  /**
   * Plain INSERT is the first half of the upsert: a clash on the key fails here and the row is
   * updated instead.
   */
  protected override fun createQuery(): String = "INSERT INTO `tax_settings` (`storeId`,`taxRate`,`serviceChargeRate`,`taxIncluded`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: TaxSettingEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindDouble(2, entity.taxRate)
    statement.bindDouble(3, entity.serviceChargeRate)
    val _tmp: Int = if (entity.taxIncluded) 1 else 0
    statement.bindLong(4, _tmp.toLong())
  }
}
