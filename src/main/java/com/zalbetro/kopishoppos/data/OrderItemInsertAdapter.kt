/*
 * Writes one OrderItemEntity into order_items, binding its thirteen fields in createQuery's column
 * order. productName, price and costPrice are stored on the line itself, so reading a sale back
 * through orderItems needs no product lookup. Lines join their order by orderUuid, which
 * orderItems and orderItemCount in PosDao_Impl match on.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class OrderItemInsertAdapter() : EntityInsertAdapter<OrderItemEntity>() {
  /**
   * A localId of 0 becomes NULL through nullif; the item joins its order by orderUuid.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `order_items` (`localId`,`uuid`,`orderUuid`,`storeId`,`productId`,`productName`,`quantity`,`price`,`costPrice`,`discount`,`subtotal`,`hpp`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindText(3, entity.orderUuid)
    statement.bindLong(4, entity.storeId)
    statement.bindLong(5, entity.productId)
    statement.bindText(6, entity.productName)
    // quantity is an Int and is widened to Long for binding.
    statement.bindLong(7, entity.quantity.toLong())
    statement.bindLong(8, entity.price)
    statement.bindLong(9, entity.costPrice)
    statement.bindLong(10, entity.discount)
    statement.bindLong(11, entity.subtotal)
    statement.bindLong(12, entity.hpp)
    statement.bindText(13, entity.syncStatus)
  }
}
