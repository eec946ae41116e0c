/*
 * Binds an OrderEntity to the 19-column orders insert that insertOrder in PosDao_Impl runs, with
 * each index following createQuery's column list. The amounts are Longs. userId, customerId and
 * cashierShiftUuid are optional links and go in as NULL when absent. checkoutRequestUuid, when
 * set, is the value that orderForCheckoutRequest later finds the order by.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class OrderInsertAdapter() : EntityInsertAdapter<OrderEntity>() {
  /**
   * A localId of 0 becomes NULL through nullif, so SQLite assigns the key; a conflict aborts.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `orders` (`localId`,`uuid`,`storeId`,`userId`,`customerId`,`cashierShiftUuid`,`invoiceNumber`,`subtotal`,`discount`,`tax`,`serviceCharge`,`grandTotal`,`status`,`note`,`createdAt`,`businessDate`,`checkoutRequestUuid`,`syncStatus`,`syncedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindLong(3, entity.storeId)
    val _tmpUserId: Long? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpUserId)
    }
    val _tmpCustomerId: Long? = entity.customerId
    if (_tmpCustomerId == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpCustomerId)
    }
    // A NULL cashierShiftUuid leaves the order out of every per-shift total. salesTotal,
    // transactionCount and paymentTotal all match orders on cashierShiftUuid = ?.
    val _tmpCashierShiftUuid: String? = entity.cashierShiftUuid
    if (_tmpCashierShiftUuid == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpCashierShiftUuid)
    }
    statement.bindText(7, entity.invoiceNumber)
    statement.bindLong(8, entity.subtotal)
    statement.bindLong(9, entity.discount)
    statement.bindLong(10, entity.tax)
    statement.bindLong(11, entity.serviceCharge)
    statement.bindLong(12, entity.grandTotal)
    statement.bindText(13, entity.status)
    val _tmpNote: String? = entity.note
    if (_tmpNote == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpNote)
    }
    statement.bindText(15, entity.createdAt)
    // businessDate is stored apart from createdAt. salesOnDate and ordersForShift filter on
    // businessDate, while dailySales groups by the date taken from createdAt.
    statement.bindText(16, entity.businessDate)
    val _tmpCheckoutRequestUuid: String? = entity.checkoutRequestUuid
    if (_tmpCheckoutRequestUuid == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpCheckoutRequestUuid)
    }
    statement.bindText(18, entity.syncStatus)
    val _tmpSyncedAt: String? = entity.syncedAt
    if (_tmpSyncedAt == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmpSyncedAt)
    }
  }
}
