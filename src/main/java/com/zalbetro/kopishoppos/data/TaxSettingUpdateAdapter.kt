package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class TaxSettingUpdateAdapter() : EntityDeleteOrUpdateAdapter<TaxSettingEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `tax_settings` SET `storeId` = ?,`taxRate` = ?,`serviceChargeRate` = ?,`taxIncluded` = ? WHERE `storeId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: TaxSettingEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindDouble(2, entity.taxRate)
    statement.bindDouble(3, entity.serviceChargeRate)
    val _tmp: Int = if (entity.taxIncluded) 1 else 0
    statement.bindLong(4, _tmp.toLong())
    statement.bindLong(5, entity.storeId)
  }
}
