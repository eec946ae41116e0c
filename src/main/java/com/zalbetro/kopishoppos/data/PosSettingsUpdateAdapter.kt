/*
 * Rewrites an existing pos_settings row from a PosSettingsEntity, matching it by storeId. bind
 * fills the thirteen SET values in the same order and with the same null handling as
 * PosSettingsInsertAdapter, then binds storeId once more for the WHERE clause. If no row has that
 * storeId, the statement changes nothing.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

internal class PosSettingsUpdateAdapter() : EntityDeleteOrUpdateAdapter<PosSettingsEntity>() {
  protected override fun createQuery(): String = "UPDATE `pos_settings` SET `storeId` = ?,`address` = ?,`phone` = ?,`logoPath` = ?,`qrisPath` = ?,`prefixInvoice` = ?,`currency` = ?,`footerReceipt` = ?,`enabledPayments` = ?,`defaultPayment` = ?,`checkoutConfirmation` = ?,`autoPrintReceipt` = ?,`updatedAt` = ? WHERE `storeId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: PosSettingsEntity) {
    // storeId is also set to itself, and because the WHERE clause uses the same value, the key
    // never changes through this adapter.
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.address)
    statement.bindText(3, entity.phone)
    val _tmpLogoPath: String? = entity.logoPath
    if (_tmpLogoPath == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpLogoPath)
    }
    val _tmpQrisPath: String? = entity.qrisPath
    if (_tmpQrisPath == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpQrisPath)
    }
    statement.bindText(6, entity.prefixInvoice)
    statement.bindText(7, entity.currency)
    statement.bindText(8, entity.footerReceipt)
    statement.bindText(9, entity.enabledPayments)
    statement.bindText(10, entity.defaultPayment)
    // Booleans become 1 or 0, matching what the insert adapter writes.
    val _tmp: Int = if (entity.checkoutConfirmation) 1 else 0
    statement.bindLong(11, _tmp.toLong())
    val _tmp_1: Int = if (entity.autoPrintReceipt) 1 else 0
    statement.bindLong(12, _tmp_1.toLong())
    val _tmpUpdatedAt: String? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpUpdatedAt)
    }
    // Placeholder 14 belongs to WHERE `storeId` = ?. Leaving it unbound or binding another value
    // would update a different row or none.
    statement.bindLong(14, entity.storeId)
  }
}
