/*
 * Fills the eight placeholders of the audit_logs insert from one AuditLogEntity. Each bind index
 * matches the column's position in createQuery, so a new column needs both a placeholder and a
 * bind at the same place. userId, entityId and detail may be null and are then written as SQL
 * NULL.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class AuditLogInsertAdapter() : EntityInsertAdapter<AuditLogEntity>() {
  /**
   * An id of 0 becomes NULL through nullif, so SQLite assigns the key.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `audit_logs` (`id`,`storeId`,`userId`,`action`,`entityType`,`entityId`,`detail`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AuditLogEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.storeId)
    // userId may be NULL because a log entry can outlive its user. detachAuditLogsFromUser in
    // PosDao_Impl sets it to NULL for exactly that case.
    val _tmpUserId: Long? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpUserId)
    }
    statement.bindText(4, entity.action)
    statement.bindText(5, entity.entityType)
    val _tmpEntityId: String? = entity.entityId
    if (_tmpEntityId == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpEntityId)
    }
    val _tmpDetail: String? = entity.detail
    if (_tmpDetail == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpDetail)
    }
    statement.bindText(8, entity.createdAt)
  }
}
