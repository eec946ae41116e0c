/*
 * Inserts one PosSettingsEntity into pos_settings, binding thirteen placeholders in the column
 * order listed by createQuery. storeId is bound as given, with no nullif, so the caller supplies
 * the key. A plain INSERT fails on a conflicting row rather than replacing it.
 * PosSettingsUpdateAdapter binds the same columns in the same order for the matching UPDATE.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class PosSettingsInsertAdapter() : EntityInsertAdapter<PosSettingsEntity>() {
  protected override fun createQuery(): String = "INSERT INTO `pos_settings` (`storeId`,`address`,`phone`,`logoPath`,`qrisPath`,`prefixInvoice`,`currency`,`footerReceipt`,`enabledPayments`,`defaultPayment`,`checkoutConfirmation`,`autoPrintReceipt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PosSettingsEntity) {
    statement.bindLong(1, entity.storeId)
    statement.bindText(2, entity.address)
    statement.bindText(3, entity.phone)
    // logoPath, qrisPath and updatedAt are nullable, and each null is bound as SQL NULL rather
    // than as text.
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
    // SQLite has no boolean type, so true is stored as 1 and false as 0, and anything reading the
    // row must map it back the same way.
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
  }
}
