/*
 * Keeps a per-store catalog reset flag in private shared preferences, and wipes a store's sales,
 * inventory and customer rows from the Room database. resetOperationalData runs all of its deletes
 * in one transaction on the IO dispatcher and returns a ResetSummary. It never sets the flag; only
 * markCatalogReset does, and catalogReset reads it back.
 */
package com.zalbetro.kopishoppos.data

import android.content.Context
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResetManager {
    private const val PREFS = "pos_reset_state"

    /**
     * The key is catalog_reset_<storeId>, so each store has its own flag, which is false until it
     * is marked.
     */
    fun catalogReset(context: Context, storeId: Long): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean("catalog_reset_$storeId", false)

    /**
     * apply() saves to disk asynchronously, but a later catalogReset call in the same process
     * still sees true at once.
     */
    fun markCatalogReset(context: Context, storeId: Long) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("catalog_reset_$storeId", true)
            .apply()
    }

    suspend fun resetOperationalData(db: PosDatabase, storeId: Long): ResetSummary = withContext(Dispatchers.IO) {
        // Throws IllegalArgumentException for zero or negative ids before any transaction opens.
        require(storeId > 0) { "Toko tidak valid." }
        // Any exception inside, such as a missing store, rolls back every delete.
        db.withTransaction {
            val database = db.openHelper.writableDatabase
            database.query("SELECT id FROM stores WHERE id = ? LIMIT 1", arrayOf(storeId.toString())).use { cursor ->
                require(cursor.moveToFirst()) { "Toko tidak ditemukan." }
            }

            delete(database, "DELETE FROM loyalty_transactions WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM refunds WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM audit_logs WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM cash_movements WHERE storeId = ?", storeId)
            // Payments are found through their orders by uuid, so this must run before orders are
            // deleted, or the subquery would match nothing.
            delete(database, "DELETE FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE storeId = ?)", storeId)
            delete(database, "DELETE FROM order_items WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM orders WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM cashier_shifts WHERE storeId = ?", storeId)

            delete(database, "DELETE FROM purchase_items WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM purchases WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM product_recipes WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM stock_movements WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM products WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM raw_materials WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM categories WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM raw_material_categories WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM suppliers WHERE storeId = ?", storeId)

            delete(database, "DELETE FROM customers WHERE storeId = ?", storeId)
            delete(database, "DELETE FROM vouchers WHERE storeId = ?", storeId)

            // Clears the whole queue, not just this store's entries.
            database.execSQL("DELETE FROM sync_queue")
            // resetAt is an ISO-8601 UTC string.
            ResetSummary(storeId, Instant.now().toString())
        }
    }

    /**
     * Binds storeId to a single placeholder, so each sql string passed here must contain exactly
     * one ?.
     */
    private fun delete(database: SupportSQLiteDatabase, sql: String, storeId: Long) {
        database.execSQL(sql, arrayOf(storeId))
    }
}
