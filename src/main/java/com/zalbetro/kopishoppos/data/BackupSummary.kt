/*
 * Holds a backup's store name, creation time and schema version.
 */
package com.zalbetro.kopishoppos.data

data class BackupSummary(
    val storeName: String,
    val createdAt: String,
    val schemaVersion: Int
)
