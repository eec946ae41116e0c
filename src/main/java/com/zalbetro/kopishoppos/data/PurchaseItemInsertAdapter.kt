/*
 * Inserts one PurchaseItemEntity into purchase_items, where the row refers to its purchase by the
 * purchaseUuid text and to a raw material by rawMaterialId. All eight fields are non-null, so bind
 * needs no null branches.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class PurchaseItemInsertAdapter() : EntityInsertAdapter<PurchaseItemEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `purchase_items` (`localId`,`uuid`,`purchaseUuid`,`storeId`,`rawMaterialId`,`quantity`,`unitCost`,`subtotal`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PurchaseItemEntity) {
    // A localId of 0 becomes NULL through nullif.
    statement.bindLong(1, entity.localId)
    statement.bindText(2, entity.uuid)
    statement.bindText(3, entity.purchaseUuid)
    statement.bindLong(4, entity.storeId)
    statement.bindLong(5, entity.rawMaterialId)
    // quantity is bound as a floating-point value, while unitCost and subtotal stay Long.
    statement.bindDouble(6, entity.quantity)
    statement.bindLong(7, entity.unitCost)
    statement.bindLong(8, entity.subtotal)
  }
}
