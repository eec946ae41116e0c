package com.zalbetro.kopishoppos.domain

import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.PosApplication
import com.zalbetro.kopishoppos.data.PurchaseEntity
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserAccountRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<PosApplication>()
    private val subscription = SubscriptionRepository(app)
    private val users = UserAccountRepository(app.database, subscription)
    private val dao = app.database.posDao()

    @After
    fun close() = app.closeDatabase()

    private suspend fun register() = users.registerStore(" Kopi Senja ", "Owner@Kopi.id ", "Budi", "rahasia", " ").getOrThrow()

    private fun Result<*>.message() = exceptionOrNull()?.message

    @Test
    fun registeredOwnerSignsInToATrialStoreWithTheSampleCatalog() = runBlocking {
        assertFalse(subscription.currentStatus().allowsPos)
        val store = register()
        assertTrue(subscription.currentStatus().allowsPos)
        assertTrue(subscription.isBoundTo(store.storeId, store.ownerUserId))
        val row = dao.store(store.storeId)!!
        assertEquals(listOf("Kopi Senja", "owner@kopi.id", null, "Budi"), listOf(row.name, row.email, row.phone, row.ownerName))
        assertEquals(listOf(5, 5, 8), listOf(dao.productCount(store.storeId), dao.rawMaterialCount(store.storeId), dao.recipeCount(store.storeId)))
        assertEquals(UserSession(store.storeId, store.ownerUserId, "admin", "Budi"), users.authenticate(" OWNER@kopi.id", "rahasia"))
        val audits = withContext(Dispatchers.IO) {
            app.database.query("SELECT COUNT(*) FROM audit_logs WHERE action IN ('register', 'login')", null).use { it.moveToFirst(); it.getInt(0) }
        }
        assertEquals(2, audits)
    }

    @Test
    fun signInRefusesAWrongPasswordAndAnInactiveUser() = runBlocking {
        val id = register().storeId
        assertNull(users.authenticate("owner@kopi.id", "Rahasia"))
        // No built-in account with a known password is made on sign-in.
        assertNull(users.authenticate(id, "kopiandroid01@android.com", "1234"))
        val cashier = users.create(id, "kasir@kopi.id", "Sari", "1234", "cashier").getOrThrow()
        users.update(id, cashier, "kasir@kopi.id", "Sari", null, "cashier", false).getOrThrow()
        assertNull(users.authenticate("kasir@kopi.id", "1234"))
        // Without a new password the old one stays.
        users.update(id, cashier, "kasir@kopi.id", "Sari", "", "cashier", true).getOrThrow()
        assertNotNull(users.authenticate("kasir@kopi.id", "1234"))
    }

    @Test
    fun anEmailOfAnotherStoreAndShortPasswordsAreRefused() = runBlocking {
        val first = register().storeId
        assertEquals("Email sudah digunakan.", users.registerStore("Cabang 2", "OWNER@kopi.id", "Ani", "rahasia").message())
        assertEquals("Password minimal 6 karakter.", users.registerStore("Cabang 2", "ani@kopi.id", "Ani", "12345").message())
        val second = users.registerStore("Cabang 2", "ani@kopi.id", "Ani", "rahasia").getOrThrow().storeId
        assertEquals("Email sudah digunakan.", users.create(second, "Owner@kopi.id", "Budi", "1234", "cashier").message())
        assertEquals("Nama dan password wajib diisi.", users.create(second, "rudi@kopi.id", "Rudi", "123", "cashier").message())
        assertEquals(listOf(1, 1, 5), listOf(dao.userCount(first), dao.userCount(second), dao.productCount(second)))
    }

    @Test
    fun removalKeepsAnAdminAndDeactivatesReferencedUsers() = runBlocking {
        val store = register()
        val (id, owner) = store.storeId to store.ownerUserId
        val cashier = users.create(id, "kasir@kopi.id", "Sari", "1234", "cashier").getOrThrow()
        assertEquals("Akun yang sedang digunakan tidak dapat dihapus.", users.remove(id, owner, owner).message())
        assertEquals("Minimal satu administrator aktif harus dipertahankan.", users.remove(id, owner, cashier).message())
        assertEquals("Minimal satu administrator aktif harus dipertahankan.", users.update(id, owner, "owner@kopi.id", "Budi", null, "cashier", true).message())
        dao.insertPurchase(PurchaseEntity(uuid = "p-1", storeId = id, purchaseNumber = "PO-1", purchaseDate = "2026-01-05", subtotal = 1000, grandTotal = 1000, userId = cashier, createdAt = "2026-01-05T08:00:00Z"))
        repeat(2) { assertEquals(false, users.remove(id, cashier, owner).getOrThrow()) }
        assertEquals(false, dao.userById(id, cashier)?.isActive)
        // An unreferenced cashier is first deactivated, then deleted; an admin is only ever deactivated.
        val other = users.create(id, "ani@kopi.id", "Ani", "1234", "cashier").getOrThrow()
        assertEquals(listOf(false, true), List(2) { users.remove(id, other, owner).getOrThrow() })
        assertNull(dao.userById(id, other))
    }
}
