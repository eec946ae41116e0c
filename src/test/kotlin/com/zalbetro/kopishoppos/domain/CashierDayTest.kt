package com.zalbetro.kopishoppos.domain

import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.PosApplication
import com.zalbetro.kopishoppos.data.CheckoutRepository
import com.zalbetro.kopishoppos.data.HppResult
import com.zalbetro.kopishoppos.data.HppSource
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.RoleEntity
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.UserAccountEntity
import com.zalbetro.kopishoppos.data.calculateProductHpp
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CashierDayTest {
    private val db = ApplicationProvider.getApplicationContext<PosApplication>().database
    private val dao = db.posDao()

    // Store ids are unique per test: the app's database instance outlives a single test.
    // Materials and products are store*10+1 (Susu / Kopi Susu) and store*10+2 (Kopi / Latte).
    private suspend fun seedStore(store: Long): Long {
        dao.upsertStore(StoreEntity(id = store, name = "Kopi $store"))
        dao.upsertRoles(listOf(RoleEntity(store, "CASHIER", "Kasir")))
        dao.upsertRawMaterials(listOf(
            RawMaterialEntity(id = store * 10 + 1, storeId = store, code = "SUSU", name = "Susu", unit = "ml", stock = 1_000.0, costPerUnit = 20),
            RawMaterialEntity(id = store * 10 + 2, storeId = store, code = "KOPI", name = "Kopi", unit = "g", stock = 500.0, costPerUnit = 100),
        ))
        dao.upsertProducts(listOf(
            ProductEntity(id = store * 10 + 1, storeId = store, sku = "KS", name = "Kopi Susu", sellingPrice = 18_000),
            ProductEntity(id = store * 10 + 2, storeId = store, sku = "LT", name = "Latte", sellingPrice = 20_000),
        ))
        // Both recipes use both materials: HPP Kopi Susu 100×20 + 15×100 = 3500, Latte 150×20 + 10×100 = 4000.
        dao.upsertRecipes(listOf(
            ProductRecipeEntity(store * 10 + 1, store * 10 + 1, store, 100.0),
            ProductRecipeEntity(store * 10 + 1, store * 10 + 2, store, 15.0),
            ProductRecipeEntity(store * 10 + 2, store * 10 + 1, store, 150.0),
            ProductRecipeEntity(store * 10 + 2, store * 10 + 2, store, 10.0),
        ))
        return dao.insertUserAccount(UserAccountEntity(storeId = store, username = "kasir", displayName = "Kasir", credentialHash = "-", roleCode = "CASHIER", createdAt = Instant.now().toString()))
    }

    private suspend fun refused(message: String, block: suspend () -> Unit) =
        assertEquals(message, runCatching { block() }.exceptionOrNull()?.message)

    private suspend fun stock(store: Long, id: Long) = dao.rawMaterial(id, store)!!.stock

    @Test
    fun cashierDayFromOpeningToVoid() = runBlocking {
        val store = 5101L
        val user = seedStore(store)
        val (milk, coffee) = store * 10 + 1 to store * 10 + 2
        val shifts = ShiftRepository(db)
        val shift = shifts.openShift(store, user, 100_000.0, "Pagi")
        refused("Masih ada shift Anda yang terbuka.") { shifts.openShift(store, user, 0.0, "") }

        val checkout = CheckoutRepository(db)
        val cart = mapOf(store * 10 + 1 to 2, store * 10 + 2 to 1)
        refused("Keranjang kosong.") { checkout.checkout(store, user, shift.uuid, emptyMap(), "cash", 0.0) }
        refused("Uang diterima kurang dari total.") { checkout.checkout(store, user, shift.uuid, cart, "cash", 55_999.0) }
        val sale = checkout.checkout(store, user, shift.uuid, cart, "cash", 60_000.0, checkoutRequestUuid = "req-$store")
        assertEquals(56_000.0, sale.grandTotal, 0.0)
        assertEquals(4_000.0, sale.change, 0.0)
        // Susu 2×100 + 150 = 350, Kopi 2×15 + 10 = 40: one movement per material.
        assertEquals(2, sale.stockMovementCount)
        assertEquals(650.0 to 460.0, stock(store, milk) to stock(store, coffee))
        assertEquals(listOf(3_500L to 7_000L, 4_000L to 4_000L),
            dao.orderItemsOnce(sale.orderUuid).sortedBy { it.productId }.map { it.costPrice to it.hpp })
        val replay = checkout.checkout(store, user, shift.uuid, cart, "cash", 60_000.0, checkoutRequestUuid = "req-$store")
        assertEquals(sale.orderUuid to 4_000.0, replay.orderUuid to replay.change)
        assertEquals(650.0, stock(store, milk), 0.0)

        // Drawer: 100000 opening + 56000 cash sale.
        val ledger = CashLedgerRepository(db)
        refused("Kas shift tidak cukup.") { ledger.record(store, user, shift.uuid, "expense", "Belanja", 156_001, "Es batu") }
        ledger.record(store, user, shift.uuid, "expense", "Belanja", 6_000, "Es batu")
        val closed = shifts.closeShift(shift.uuid, 149_000.0, "Tutup")
        assertEquals(56_000.0 to 150_000.0, closed.cashSales to closed.expectedCash)
        assertEquals(-1_000.0, closed.difference, 0.0)
        assertEquals(150_000L to -1_000L, closed.shift.expectedCash to closed.shift.cashDifference)

        val voids = VoidTransactionRepository(db)
        voids.void(store, user, sale.orderUuid, "Salah input")
        assertEquals(1_000.0 to 500.0, stock(store, milk) to stock(store, coffee))
        assertEquals("void", dao.order(store, sale.orderUuid)!!.status)
        assertEquals(listOf(6_000L, 56_000L), dao.cashMovements(shift.uuid).first().map { it.amountRupiah }.sorted())
        refused("Transaksi sudah berubah dan tidak dapat di-void.") { voids.void(store, user, sale.orderUuid, "Lagi") }
    }

    @Test
    fun stockAdjustmentAndHppRules() = runBlocking {
        val store = 5102L
        val user = seedStore(store)
        val milk = store * 10 + 1
        val inventory = InventoryRepository(db)
        inventory.adjustStock(store, milk, 250.0, "adjustment", user, "Stok opname")
        refused("Stok Susu tidak boleh negatif.") { inventory.adjustStock(store, milk, -1_250.5, "adjustment", user) }
        assertEquals(1_250.0, stock(store, milk), 0.0)
        assertEquals(listOf(1_000.0 to 1_250.0), dao.stockMovements(store).first().map { it.stockBefore to it.stockAfter })

        val latte = dao.product(store * 10 + 2, store)!!
        assertEquals(HppResult(4_000.0, HppSource.RECIPE), calculateProductHpp(latte, store, dao))
        assertEquals(HppResult(0.0, HppSource.NONE), calculateProductHpp(latte.copy(id = store * 10 + 9), store, dao))
        dao.upsertRawMaterials(dao.allRawMaterials(store).map { it.copy(costPerUnit = 0) })
        refused("HPP produk Latte adalah 0. Periksa costPerUnit bahan baku.") { calculateProductHpp(latte, store, dao) }
    }
}
