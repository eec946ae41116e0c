/*
 * Checks backup, restore and reset against real database files under Robolectric. A seed helper
 * fills one store with linked rows, and backups go through a content URI whose bytes live in
 * memory. Raw SQL counts confirm which rows a reset removes for each store.
 */
package com.zalbetro.kopishoppos.data

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.PosApplication
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackupAndResetTest {
    private val app = ApplicationProvider.getApplicationContext<PosApplication>()
    private val dao get() = app.database.posDao()

    // The database singleton outlives a test; each test starts on its own app's file.
    @Before
    @After
    fun closeDatabase() = app.closeDatabase()

    /** A store with its owner, catalog, stock, an open shift and one paid order; returns the owner id. */
    private suspend fun seed(storeId: Long): Long {
        val now = "2024-05-01T02:30:00Z"
        // Ids are derived from the store id, so two seeded stores never collide: store 1 uses 10
        // and store 2 uses 20.
        val id = storeId * 10
        dao.upsertStore(StoreEntity(storeId, "Kopi $storeId"))
        dao.upsertRoles(listOf(RoleEntity(storeId, "admin", "Administrator")))
        val owner = dao.insertUserAccount(UserAccountEntity(storeId = storeId, username = "owner$storeId", displayName = "Pemilik", credentialHash = "h", roleCode = "admin", createdAt = now))
        dao.upsertCategories(listOf(CategoryEntity(id, storeId, "Minuman")))
        dao.upsertProducts(listOf(ProductEntity(id, storeId, id, "KS-$storeId", "Kopi Susu", sellingPrice = 18_000)))
        dao.upsertRawMaterials(listOf(RawMaterialEntity(id, storeId, code = "SU-$storeId", name = "Susu", unit = "ml", stock = 900.0)))
        dao.insertMovements(listOf(StockMovementEntity(uuid = "m-$storeId", storeId = storeId, rawMaterialId = id, type = "in", quantity = 900.0, stockBefore = 0.0, stockAfter = 900.0, costPerUnit = 20, createdAt = now)))
        dao.insertShift(CashierShiftEntity(uuid = "s-$storeId", storeId = storeId, userId = owner, shiftNumber = "S1", openedAt = now))
        dao.insertOrder(OrderEntity(uuid = "o-$storeId", storeId = storeId, userId = owner, cashierShiftUuid = "s-$storeId", invoiceNumber = "INV-$storeId", subtotal = 18_000, discount = 0, tax = 0, serviceCharge = 0, grandTotal = 18_000, createdAt = now))
        dao.insertPayments(listOf(PaymentEntity(uuid = "p-$storeId", orderUuid = "o-$storeId", method = "cash", amount = 18_000, receivedAmount = 20_000, changeAmount = 2_000)))
        return owner
    }

    /**
     * Reads the first column of the first row, which suits COUNT(*) queries because they always
     * return one row.
     */
    private fun count(sql: String, vararg args: Any): Int =
        app.database.openHelper.readableDatabase.query(sql, args).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun backupRestoresIntoAFreshInstallAndRefusesAWrongPassword() = runBlocking<Unit> {
        val owner = seed(1)
        // These rows are the snapshot that must come back unchanged after the restore.
        val before = listOf(dao.store(1), dao.userById(1, owner), dao.product(10, 1), dao.firstPayment("o-1"))
        // The file the user picks: a document URI whose bytes the content resolver holds.
        val file = Uri.parse("content://com.android.externalstorage.documents/document/toko.kspbackup")
        val written = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(file, written)
        // Each open gets a fresh stream over the bytes written so far, so both the refused and the
        // accepted restore read the whole backup.
        shadowOf(app.contentResolver).registerInputStreamSupplier(file) { ByteArrayInputStream(written.toByteArray()) }
        assertEquals("Kopi 1", BackupManager.createBackup(app, app.database, 1, "rahasia1".toCharArray(), file).storeName)

        // A fresh install: no database and no subscription binding.
        app.closeDatabase()
        app.deleteDatabase(PosDatabase.DATABASE_NAME)
        // Clearing the subscription preferences means the later bound_store_id check can only pass
        // if the restore wrote the binding back.
        app.getSharedPreferences("subscription_license", Context.MODE_PRIVATE).edit().clear().commit()
        val refused = runCatching { BackupManager.restoreBackup(app, "salah123".toCharArray(), file) }.exceptionOrNull()
        assertEquals("Password backup salah atau file rusak.", refused?.message)
        // A refused restore must leave no store behind.
        assertNull(dao.store(1))

        assertEquals("Kopi 1", BackupManager.restoreBackup(app, "rahasia1".toCharArray(), file).storeName)
        assertEquals(before, listOf(dao.store(1), dao.userById(1, owner), dao.product(10, 1), dao.firstPayment("o-1")))
        // This stops two lists of nulls from passing the comparison above.
        assertFalse(before.contains(null))
        assertEquals(1L, SubscriptionRepository(app).exportBackupState().optLong("bound_store_id"))
    }

    @Test
    fun resetClearsTheStoresOperationsButKeepsItsUsersAndStore() = runBlocking<Unit> {
        seed(1)
        seed(2)
        ResetManager.resetOperationalData(app.database, 1)
        for (table in listOf("orders", "cashier_shifts", "stock_movements", "raw_materials", "products", "categories")) {
            // Store 1 loses every row of each table while store 2 keeps its single row; the table
            // name labels a failure.
            assertEquals(table, listOf(0, 1), listOf(1L, 2L).map { count("SELECT COUNT(*) FROM $table WHERE storeId = ?", it) })
        }
        // This count covers all stores: the one payment left is store 2's, so store 1's went with
        // its order.
        assertEquals(1, count("SELECT COUNT(*) FROM payments"))
        assertEquals(listOf(1, 1), listOf(1L, 2L).map { count("SELECT COUNT(*) FROM user_accounts WHERE storeId = ?", it) })
        assertEquals(2, count("SELECT COUNT(*) FROM stores"))
        // An unknown store id throws rather than resetting nothing.
        val unknown = runCatching { ResetManager.resetOperationalData(app.database, 99) }.exceptionOrNull()
        assertEquals("Toko tidak ditemukan.", unknown?.message)
    }
}
