package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// ─── Cashier Shift ─────────────────────────────────────────────

@Entity(tableName = "cashier_shifts")
data class CashierShiftEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuid: String,
    val storeId: Long,
    val userId: Long,
    val shiftNumber: String,
    val openedAt: String,
    val closedAt: String? = null,

    val openingCash: Long = 0L,             // uang kas awal

    // Summary penjualan shift
    val totalSales: Long = 0L,
    val cashSales: Long = 0L,
    val qrisSales: Long = 0L,
    val debitSales: Long = 0L,
    val creditCardSales: Long = 0L,
    val ewalletSales: Long = 0L,
    val transferSales: Long = 0L,
    val totalTransactions: Int = 0,

    // Selisih kas
    val expectedCash: Long = 0L,
    val actualCash: Long? = null,
    val cashDifference: Long? = null,

    val status: String = "open",
    val openingNote: String? = null,
    val closingNote: String? = null,

    val syncStatus: String = "local_only",
    val syncedAt: String? = null
)
