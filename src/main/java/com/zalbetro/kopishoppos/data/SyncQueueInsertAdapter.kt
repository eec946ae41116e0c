/*
 * Adds an entry to sync_queue that describes an operation on an entity identified by entityType
 * and entityUuid, together with its payload text, status and attempt count. An id of 0 passes
 * through nullif and is stored as NULL, so an integer primary key gets a new rowid. lastError and
 * syncedAt may be null.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

internal class SyncQueueInsertAdapter() : EntityInsertAdapter<SyncQueueEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `sync_queue` (`id`,`entityType`,`entityUuid`,`operation`,`payload`,`status`,`attempts`,`lastError`,`createdAt`,`syncedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SyncQueueEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.entityType)
    statement.bindText(3, entity.entityUuid)
    statement.bindText(4, entity.operation)
    statement.bindText(5, entity.payload)
    statement.bindText(6, entity.status)
    // attempts is an Int widened to Long for binding, so every Int value is kept exactly.
    statement.bindLong(7, entity.attempts.toLong())
    // A null lastError or syncedAt is bound as SQL NULL rather than as empty text.
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpLastError)
    }
    statement.bindText(9, entity.createdAt)
    val _tmpSyncedAt: String? = entity.syncedAt
    if (_tmpSyncedAt == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpSyncedAt)
    }
  }
}
