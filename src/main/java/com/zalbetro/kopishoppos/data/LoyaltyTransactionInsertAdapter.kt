/*
 * Writes one LoyaltyTransactionEntity into loyalty_transactions, binding its eight fields by
 * position in createQuery's column order. Each row is tied to a customer by customerId and, when
 * present, to a sale by orderUuid. deleteUser in PosDao_Impl checks for rows whose orderUuid
 * points at the user's orders.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class LoyaltyTransactionInsertAdapter() : EntityInsertAdapter<LoyaltyTransactionEntity>() {
  /**
   * The uuid key is bound as given; orderUuid may be NULL.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `loyalty_transactions` (`uuid`,`storeId`,`customerId`,`orderUuid`,`type`,`points`,`note`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: LoyaltyTransactionEntity) {
    statement.bindText(1, entity.uuid)
    statement.bindLong(2, entity.storeId)
    statement.bindLong(3, entity.customerId)
    val _tmpOrderUuid: String? = entity.orderUuid
    if (_tmpOrderUuid == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpOrderUuid)
    }
    statement.bindText(5, entity.type)
    // points is an Int and is widened to Long for binding.
    statement.bindLong(6, entity.points.toLong())
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpNote)
    }
    statement.bindText(8, entity.createdAt)
  }
}
