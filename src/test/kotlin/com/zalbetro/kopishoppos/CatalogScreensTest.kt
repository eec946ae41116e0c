/*
 * Exercises the catalog and inventory screens of a newly registered store, starting from its
 * sample data, such as Americano's recipe and Coffee Beans at 5.000 gram with a minimum of 500.
 * Each test opens one section from the home screen, acts through the UI, then waits for or asserts
 * the stored rows through the DAO. Clicks find nodes by visible text, with an index where a label
 * repeats, so the on-screen order of lists matters.
 */
package com.zalbetro.kopishoppos

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.SupplierEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 5-10: catalog and inventory screens, from the home screen of the registered store. */
class CatalogScreensTest : AppUiTest() {
    private val dao: PosDao get() = database.posDao()
    private val storeId get() = runBlocking { dao.firstStore()!!.id }

    private fun openSection(label: String) {
        registerAndSignIn()
        // The store name is loaded from the database: once shown, no load races the click.
        waitForText(STORE)
        app.onNodeWithText(label).performClick()
        app.waitForIdle()
    }

    /**
     * Waits for the label, takes the index-th match, tries to scroll to it, then clicks and lets
     * the UI settle.
     */
    private fun click(text: String, index: Int = 0) {
        waitForText(text)
        val node = app.onAllNodesWithText(text)[index]
        // Only nodes inside a scrolling parent can be scrolled to.
        runCatching { node.performScrollTo() }
        node.performClick()
        app.waitForIdle()
    }

    /**
     * Writes land asynchronously after a click, so the DAO check is polled inside waitFor;
     * runBlocking bridges the suspend call into waitFor's plain lambda.
     */
    private fun until(check: suspend PosDao.() -> Boolean) = waitFor { runBlocking { dao.check() } }

    private fun material(name: String) = runBlocking { dao.allRawMaterials(storeId).first { it.name == name } }

    @Test
    fun addsAndDeletesAProductCategory() {
        openSection("Kategori")
        waitForText("Coffee")
        click("Tambah kategori")
        app.onNodeWithText("Nama kategori").performTextInput("Musiman")
        click("Simpan")
        until { allCategories(storeId).first().any { it.name == "Musiman" } }
        // Sorted by name: Coffee, Food & Snack, Musiman, ...
        waitForText("Musiman")
        // With that order, index 2 is the Delete button of Musiman.
        click("Delete", 2)
        waitForText("Category deleted")
        // Only the five sample categories remain.
        until { allCategories(storeId).first().map { it.name } == listOf("Coffee", "Food & Snack", "Non-Coffee", "Pastry", "Tea") }
    }

    @Test
    fun recipeRowChangesTheProductCostAndIsDeleted() {
        openSection("Produk & Resep")
        // Americano (first by name): 18 g coffee beans × Rp 150.
        waitForText("Americano")
        click("Tambah bahan")
        click("Sugar")
        app.onNodeWithText("Jumlah").performTextInput("10")
        click("Simpan")
        // Adding 10 sugar moves HPP from 2.700 to 2.900, so each unit of sugar costs Rp 20.
        waitForText("HPP Rp 2.900  ·  Harga Rp 15.000")
        val americano = runBlocking { dao.allProducts(storeId).first().first { it.name == "Americano" } }
        assertEquals(2_900L, americano.costPrice)
        // Rows of Americano: Coffee Beans, then Sugar.
        click("Hapus", 1)
        click("Ya, hapus")
        waitForText("HPP Rp 2.700  ·  Harga Rp 15.000")
        // Only the coffee-bean row is left in Americano's recipe.
        assertEquals(listOf(material("Coffee Beans").id), runBlocking { dao.recipesForProducts(listOf(americano.id), storeId) }.map { it.rawMaterialId })
    }

    @Test
    fun deactivatesARawMaterialCategory() {
        openSection("Kategori Bahan")
        waitForText("Coffee")
        click("Hapus")
        waitForText("Kategori bahan berhasil dihapus.")
        until { allRawMaterialCategories(storeId).first().single { it.name == "Coffee" }.isActive.not() }
        app.onNodeWithText("Coffee").assertDoesNotExist()
    }

    @Test
    fun adjustsStockAndRefusesANegativeResult() {
        openSection("Stok Bahan")
        click("Coffee Beans")
        app.onNodeWithText("Perubahan stok Coffee Beans (+/-)").performTextInput("-4600")
        click("Simpan penyesuaian")
        // 5000 - 4600 = 400, below the minimum of 500.
        waitForText("Stok menipis: Coffee Beans")
        waitForText("Stok 400.0 gram  ·  Min 500.0 gram")
        app.onNodeWithText("Perubahan stok Coffee Beans (+/-)").performTextInput("-1000")
        click("Simpan penyesuaian")
        // 400 − 1000 would be −600, so it is refused: stock stays at 400 and only the first
        // adjustment's movement is stored.
        waitForText("Stok Coffee Beans tidak boleh negatif.")
        assertEquals(400.0, material("Coffee Beans").stock, 0.0)
        assertEquals(1, runBlocking { dao.stockMovements(storeId).first() }.size)
    }

    @Test
    fun addsASupplierAndDeactivatesIt() {
        openSection("Supplier")
        click("Tambah supplier")
        app.onNodeWithText("Nama supplier").performTextInput("CV Biji Nusantara")
        app.onNodeWithText("Telepon").performTextInput("0812")
        click("Simpan")
        // The first supplier of the store gets the generated code SUP-001.
        waitForText("SUP-001  ·  0812  ·  Aktif")
        click("Nonaktifkan")
        waitForText("Supplier berhasil dinonaktifkan.")
        val supplier = runBlocking { dao.allSuppliers(storeId).first() }.single()
        assertEquals(listOf("CV Biji Nusantara", "SUP-001", false), listOf(supplier.name, supplier.code, supplier.isActive))
    }

    @Test
    fun stockInOfTwoLinesFromAPickedSupplierRaisesBothMaterials() {
        openSection("Stok Masuk")
        // One active and one inactive supplier are inserted directly; the picker must offer only
        // the active one.
        runBlocking { dao.upsertSuppliers(listOf(true, false).map { SupplierEntity(storeId = storeId, name = if (it) "CV Biji Nusantara" else "UD Tutup", isActive = it, createdAt = "") }) }
        click("Supplier: Tanpa supplier")
        waitForText("CV Biji Nusantara")
        assertTrue(app.onAllNodesWithText("UD Tutup").fetchSemanticsNodes().isEmpty())
        click("CV Biji Nusantara")
        click("Pilih bahan")
        click("Coffee Beans")
        click("Tambah baris")
        click("Pilih bahan")
        click("Fresh Milk")
        listOf("1000" to "150", "2000" to "25").forEachIndexed { line, (quantity, cost) ->
            app.onAllNodesWithText("Jumlah")[line].performScrollTo().performTextReplacement(quantity)
            app.onAllNodesWithText("Harga satuan")[line].performScrollTo().performTextInput(cost)
        }
        click("Simpan stok masuk")
        waitForText("Stok masuk berhasil disimpan.")
        // 5.000 + 1.000 = 6.000 coffee beans, and Fresh Milk reaches 12.000 after its 2.000.
        assertEquals(listOf(6_000.0, 12_000.0), listOf(material("Coffee Beans").stock, material("Fresh Milk").stock))
        val purchase = runBlocking { dao.purchases(storeId).first() }.single()
        // 1000 × 150 + 2000 × 25 = 150.000 + 50.000 = 200.000, and the purchase is linked to the
        // picked supplier.
        assertEquals(200_000L to "CV Biji Nusantara", purchase.grandTotal to runBlocking { dao.allSuppliers(storeId).first() }.single { it.id == purchase.supplierId }.name)
        waitFor { app.onAllNodesWithText("PUR-1  ·  CV Biji Nusantara  ·  ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(2, runBlocking { dao.purchaseItems(purchase.uuid) }.size)
        // Each purchase line gets its own stock movement, found by the purchase's uuid.
        assertEquals(2, runBlocking { dao.stockMovementsForReference(storeId, purchase.uuid) }.size)
    }
}
