/*
 * Tests the Room database on real SQLite files: migrations from older schema versions, the
 * store-boundary guards on writes, and a flow re-emitting transaction rows. Migration tests build
 * a current file through the DAO, close it, rewrite it with the framework SQLiteDatabase to look
 * older, then touch the DAO again so Room migrates on reopening. Shared helpers seed two stores
 * and record a sale through createOfflineSale.
 */
package com.zalbetro.kopishoppos.data

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.PosApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PosDatabaseTest {
    private val app = ApplicationProvider.getApplicationContext<PosApplication>()
    private val dao get() = app.database.posDao()

    @After
    fun closeDatabase() = app.closeDatabase()

    @Test
    fun freshFileValidatesAndVersion16FileMigratesKeepingRows() = runBlocking {
        // The first call creates the file and passes Room's schema validation.
        dao.upsertStore(StoreEntity(id = 1, name = "Kopi Satu"))
        dao.upsertCategories(listOf(CategoryEntity(id = 7, storeId = 1, name = "Coffee")))
        app.closeDatabase()
        // A version-16 file: the same tables, but stores without the three columns 16→17 adds.
        SQLiteDatabase.openDatabase(app.getDatabasePath(PosDatabase.DATABASE_NAME).path, null, SQLiteDatabase.OPEN_READWRITE).use { raw ->
            listOf("email", "phone", "ownerName").forEach { raw.execSQL("ALTER TABLE stores DROP COLUMN $it") }
            // Setting user_version to 16 makes Room run the 16→17 migration on the next open.
            raw.version = 16
        }
        // This first DAO call after closing reopens the file and triggers the migration.
        val store = dao.store(1)!!
        // Columns the migration adds hold null for rows that already existed.
        assertEquals(listOf("Kopi Satu", null, null), listOf(store.name, store.email, store.ownerName))
        assertEquals(listOf("Coffee"), dao.allCategories(1).first().map { it.name })
        assertEquals(17, app.database.openHelper.readableDatabase.version)
    }

    @Test
    fun version15FileDropsRowsOfAGoneStoreOrShiftWithAnAudit() = runBlocking {
        seedTwoStores()
        dao.upsertRoles(listOf(RoleEntity(1, "cashier", "Kasir")))
        // The cashier owns the shift, while the other user records the cash movement on it.
        val (cashier, other) = listOf("a@kopi.id", "b@kopi.id").map { dao.insertUserAccount(UserAccountEntity(storeId = 1, username = it, displayName = it, credentialHash = "x", roleCode = "cashier", createdAt = "2026-03-01")) }
        dao.insertShift(CashierShiftEntity(uuid = "s-1", storeId = 1, userId = cashier, shiftNumber = "S-1", openedAt = "2026-03-02"))
        dao.insertCashMovement(CashMovementEntity(uuid = "c-1", storeId = 1, shiftUuid = "s-1", userId = other, kind = "cash_in", category = "modal", amountRupiah = 5000, createdAt = "2026-03-02"))
        sale("o-1", materialId = 13)
        sale("o-2", materialId = 13)
        app.closeDatabase()
        // An older file without the guards, in which the shift's user and order o-2's store are gone.
        SQLiteDatabase.openDatabase(app.getDatabasePath(PosDatabase.DATABASE_NAME).path, null, SQLiteDatabase.OPEN_READWRITE).use { raw ->
            raw.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }.forEach { raw.execSQL("DROP TRIGGER `$it`") }
            // Afterwards shift s-1 points at a deleted user, o-1 points at s-1, and o-2 points at
            // store 9, which does not exist.
            raw.execSQL("DELETE FROM user_accounts WHERE id = $cashier")
            raw.execSQL("UPDATE orders SET cashierShiftUuid = 's-1' WHERE uuid = 'o-1'")
            raw.execSQL("UPDATE orders SET storeId = 9 WHERE uuid = 'o-2'")
            listOf("email", "phone", "ownerName").forEach { raw.execSQL("ALTER TABLE stores DROP COLUMN $it") }
            // Version 15 makes Room run each step up to 17; the columns are dropped too so the
            // 16→17 step can add them again.
            raw.version = 15
        }
        // The orphaned shift is removed, and o-1 survives with its shift link cleared.
        assertNull(dao.order(1, "o-1")!!.cashierShiftUuid)
        val sql = app.database.openHelper.readableDatabase
        fun strings(query: String) = sql.query(query).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        // o-2's payment and the cash movement of the removed shift are both gone.
        assertEquals(listOf("0", "0"), strings("SELECT COUNT(*) FROM payments WHERE orderUuid = 'o-2' UNION ALL SELECT COUNT(*) FROM cash_movements"))
        // Each removed row leaves an audit entry named table:id; ORDER BY 1 sorts those strings so
        // the list is stable.
        assertEquals(listOf("cash_movements:c-1", "cashier_shifts:1", "order_items:o-2-i", "orders:o-2", "payments:o-2-p"), strings("SELECT entityType || ':' || entityId FROM audit_logs WHERE action = 'migration_orphan' ORDER BY 1"))
    }

    @Test
    fun storeBoundaryChecksRejectForeignIdsAndRollBack() = runBlocking {
        seedTwoStores()
        rejects("Kategori produk harus berasal dari store yang sama.") {
            // The batch holds one valid product and one using store 2's category, and the whole
            // call is refused.
            dao.upsertProducts(listOf(ProductEntity(id = 14, storeId = 1, sku = "B", name = "Baru"), ProductEntity(id = 15, storeId = 1, categoryId = 20, sku = "C", name = "Asing")))
        }
        // Rollback: the valid product 14 is not saved either.
        assertNull(dao.product(14, 1))
        rejects("Kategori bahan harus berasal dari store yang sama.") { dao.upsertRawMaterials(listOf(material(16, 1).copy(categoryId = 21))) }
        rejects("Supplier bahan harus berasal dari store yang sama.") { dao.upsertRawMaterials(listOf(material(16, 1).copy(supplierId = 24))) }
        assertNull(dao.rawMaterial(16, 1))
        rejects("Recipe harus menunjuk produk pada store yang sama.") { dao.upsertRecipes(listOf(ProductRecipeEntity(23, 13, 1, 1.0))) }
        // The first row is valid and the second points at store 2's material 22, so neither is
        // saved.
        rejects("Recipe harus menunjuk bahan pada store yang sama.") { dao.upsertRecipes(listOf(ProductRecipeEntity(11, 13, 1, 1.0), ProductRecipeEntity(11, 22, 1, 1.0))) }
        assertEquals(0, dao.recipeCount(1))
        // Order and item are written before the foreign material's stock update fails.
        rejects("Bahan baku tidak dapat diperbarui pada store ini.") { sale("o-1", materialId = 22) }
        // The order and its item written earlier in the same sale are rolled back, and material 22
        // stays at 10.
        assertNull(dao.order(1, "o-1"))
        assertTrue(dao.orderItemsOnce("o-1").isEmpty())
        assertEquals(10.0, dao.rawMaterial(22, 2)!!.stock, 0.0)
    }

    @Test
    fun transactionRowsEmitAgainAfterASale() = runBlocking {
        seedTwoStores()
        // An unlimited channel means the collector never suspends on send, and emissions queue in
        // order.
        val rows = Channel<List<TransactionListRow>>(Channel.UNLIMITED)
        val collector = launch(Dispatchers.IO) { dao.transactionRows(1).collect { rows.send(it) } }
        // The first emission is the current state: no orders yet.
        assertEquals(emptyList<TransactionListRow>(), withTimeout(5_000) { rows.receive() })
        sale("o-2", materialId = 13)
        val row = withTimeout(5_000) { rows.receive() }.single()
        collector.cancel()
        assertEquals(listOf("o-2", "INV-o-2", "paid", "cash"), listOf(row.uuid, row.invoiceNumber, row.status, row.paymentMethod))
        assertEquals(listOf(20000.0, 1.0, 25000.0, 5000.0), listOf(row.grandTotal, row.itemCount.toDouble(), row.receivedAmount, row.changeAmount))
        // The sale's movement takes 2 from 10, leaving 8.
        assertEquals(8.0, dao.rawMaterial(13, 1)!!.stock, 0.0)
        // The sale is counted under its business date with its 20.000 total and one transaction.
        assertEquals(DailySalesSummary("2026-03-02", 20000.0, 1), dao.dailySales(1).first().single())
    }

    // Store 1 owns category 10, product 11 and material 13; store 2 owns category 20, material
    // category 21, material 22, product 23 and supplier 24.
    private suspend fun seedTwoStores() {
        dao.upsertStore(StoreEntity(id = 1, name = "Satu"))
        dao.upsertStore(StoreEntity(id = 2, name = "Dua"))
        dao.upsertCategories(listOf(CategoryEntity(id = 10, storeId = 1, name = "Kopi"), CategoryEntity(id = 20, storeId = 2, name = "Teh")))
        dao.upsertRawMaterialCategories(listOf(RawMaterialCategoryEntity(id = 21, storeId = 2, name = "Susu")))
        dao.upsertSuppliers(listOf(SupplierEntity(id = 24, storeId = 2, code = "SUP-024", name = "Pemasok", createdAt = "2026-03-01")))
        dao.upsertRawMaterials(listOf(material(13, 1), material(22, 2)))
        dao.upsertProducts(listOf(ProductEntity(id = 11, storeId = 1, categoryId = 10, sku = "K", name = "Kopi"), ProductEntity(id = 23, storeId = 2, categoryId = 20, sku = "T", name = "Teh")))
    }

    private fun material(id: Long, storeId: Long) = RawMaterialEntity(id = id, storeId = storeId, code = "RM-$id", name = "Bahan $id", unit = "gram", stock = 10.0)

    /**
     * Records one 20.000 Kopi paid in cash with 25.000 (5.000 change) and a movement taking 2 of a
     * material from 10 to 8. Only materialId varies, so a test can point the stock update at
     * another store's material.
     */
    private suspend fun sale(uuid: String, materialId: Long) = dao.createOfflineSale(
        OrderEntity(uuid = uuid, storeId = 1, userId = null, cashierShiftUuid = null, invoiceNumber = "INV-$uuid", subtotal = 20000, discount = 0, tax = 0, serviceCharge = 0, grandTotal = 20000, createdAt = "2026-03-02T03:00:00Z"),
        listOf(OrderItemEntity(uuid = "$uuid-i", orderUuid = uuid, storeId = 1, productId = 11, productName = "Kopi", quantity = 1, price = 20000, costPrice = 0, discount = 0, subtotal = 20000, hpp = 0)),
        listOf(PaymentEntity(uuid = "$uuid-p", orderUuid = uuid, method = "cash", amount = 20000, receivedAmount = 25000, changeAmount = 5000)),
        listOf(StockMovementEntity(uuid = "$uuid-m", storeId = 1, rawMaterialId = materialId, type = "sale", quantity = 2.0, stockBefore = 10.0, stockAfter = 8.0, costPerUnit = 0, createdAt = "2026-03-02T03:00:00Z")),
        emptyList(),
    )

    private suspend fun rejects(message: String, block: suspend () -> Unit) {
        // A block that does not throw yields a null message and fails the comparison.
        assertEquals(message, runCatching { block() }.exceptionOrNull()?.message)
    }
}
