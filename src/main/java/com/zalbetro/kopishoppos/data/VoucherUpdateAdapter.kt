/*
 * Binds one VoucherEntity into the UPDATE on vouchers: thirteen SET values in column order and
 * then the id for the WHERE, so fourteen placeholders in all.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class VoucherUpdateAdapter() : EntityDeleteOrUpdateAdapter<VoucherEntity>() {
  /**
   * The row is matched on its key; the WHERE repeats the key, so it cannot change here.
   */
  protected override fun createQuery(): String = "UPDATE `vouchers` SET `id` = ?,`storeId` = ?,`code` = ?,`name` = ?,`discountType` = ?,`discountValue` = ?,`minimumPurchase` = ?,`maximumDiscount` = ?,`quota` = ?,`usedCount` = ?,`startsAt` = ?,`endsAt` = ?,`isActive` = ? WHERE `id` = ?"

  /**
   * Each index matches a ? in createQuery; a shift would store, for example, minimumPurchase into
   * discountValue without any error.
   */
  protected override fun bind(statement: SQLiteStatement, entity: VoucherEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.code)
    statement.bindText(4, entity.name)
    statement.bindText(5, entity.discountType)
    statement.bindLong(6, entity.discountValue)
    statement.bindLong(7, entity.minimumPurchase)
    // A null maximumDiscount is bound as NULL rather than 0, so the two values stay distinct in
    // the table.
    val _tmpMaximumDiscount: Long? = entity.maximumDiscount
    if (_tmpMaximumDiscount == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpMaximumDiscount)
    }
    // quota is an Int that is widened to Long for binding; a null quota is stored as NULL.
    val _tmpQuota: Int? = entity.quota
    if (_tmpQuota == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpQuota.toLong())
    }
    // usedCount is non-null and is widened from Int to Long.
    statement.bindLong(10, entity.usedCount.toLong())
    // startsAt and endsAt are optional text, and each null binds NULL.
    val _tmpStartsAt: String? = entity.startsAt
    if (_tmpStartsAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpStartsAt)
    }
    val _tmpEndsAt: String? = entity.endsAt
    if (_tmpEndsAt == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpEndsAt)
    }
    // isActive becomes 1 or 0.
    val _tmp: Int = if (entity.isActive) 1 else 0
    statement.bindLong(13, _tmp.toLong())
    // Position 14 is the WHERE key, the same id bound at position 1.
    statement.bindLong(14, entity.id)
  }
}
