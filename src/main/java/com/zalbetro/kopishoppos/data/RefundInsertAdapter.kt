/*
 * Binds one RefundEntity into an eight-column INSERT on refunds; Room's EntityInsertAdapter calls
 * bind once per entity.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class RefundInsertAdapter() : EntityInsertAdapter<RefundEntity>() {
  /**
   * The uuid key is bound as given, and a conflict aborts the insert.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `refunds` (`uuid`,`storeId`,`orderUuid`,`userId`,`reason`,`amount`,`status`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

  /**
   * Every field here is bound directly without a null check, so none of these columns receives
   * NULL through this adapter.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RefundEntity) {
    statement.bindText(1, entity.uuid)
    statement.bindLong(2, entity.storeId)
    statement.bindText(3, entity.orderUuid)
    statement.bindLong(4, entity.userId)
    statement.bindText(5, entity.reason)
    // amount is bound as a whole Long and status as text.
    statement.bindLong(6, entity.amount)
    statement.bindText(7, entity.status)
    statement.bindText(8, entity.createdAt)
  }
}
