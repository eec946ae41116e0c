/*
 * Runs the cashier's jobs end to end on the registered store's sample catalog. Most tests
 * register, sign in, open a shift with Rp 100.000 opening cash and go to the till, then sell,
 * apply vouchers, void, read the report or close the shift. Screen text is matched as a substring,
 * and the DAO is read afterwards to confirm orders, payments, cash movements and stock. The last
 * test writes orders straight through the DAO to check grouping by business day.
 */
package com.zalbetro.kopishoppos

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.zalbetro.kopishoppos.data.OrderEntity
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.VoucherEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Issue 10: the cashier's jobs run from the home screen of a registered store with its sample catalog. */
class CashierScreensTest : AppUiTest() {
    private val dao get() = database.posDao()
    /**
     * Looked up on each use, so it only works once registration has created the store.
     */
    private val storeId get() = runBlocking { dao.firstStore()!!.id }

    private fun see(text: String) = waitFor { app.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * tap waits for the text, scrolls it into view, clicks and lets the UI settle; section just
     * clicks, for buttons already on screen.
     */
    private fun tap(text: String) = waitForText(text).let { app.onNodeWithText(text).performScrollTo().performClick() }.also { app.waitForIdle() }
    private fun section(text: String) = app.onNodeWithText(text).performClick().also { app.waitForIdle() }
    private fun type(label: String, value: String) = app.onNodeWithText(label).performScrollTo().performTextInput(value)
    private fun coffeeStock() = runBlocking { dao.allRawMaterials(storeId).first { it.name == "Coffee Beans" }.stock }

    private fun openShiftAndGoToTill() {
        registerAndSignIn()
        section("Shift")
        tap("Buka Shift")
        app.onNodeWithText("Modal awal").performTextInput("100000")
        section("Buka")
        see("Shift berhasil dibuka dan kasir siap digunakan.")
        tap("Kembali")
        section("Kasir")
        see("Kopi Susu")
    }

    private fun sellKopiSusu() {
        // Kopi Susu sells at Rp 18.000, so Rp 20.000 received leaves Rp 2.000 change.
        tap("Kopi Susu")
        type("Uang diterima", "20000")
        tap("Bayar")
        see("kembalian Rp 2.000")
        tap("Kembali")
    }

    @Test
    fun shiftRecordsAnExpenseAndClosesWithTheExpectedCash() {
        openShiftAndGoToTill()
        sellKopiSusu()
        section("Shift")
        tap("Pengeluaran")
        type("Kategori", "Operasional")
        type("Nominal", "3000")
        type("Catatan kas", "Es batu")
        tap("Catat Kas")
        see("Gerakan kas berhasil dicatat.")
        type("Kas dihitung", "114000")
        tap("Tutup Shift")
        // Expected cash is 100.000 opening + 18.000 cash sale − 3.000 expense = 115.000; counting
        // 114.000 gives a difference of −1.000.
        see("Kas seharusnya Rp 115.000 · kas aktual Rp 114.000 · selisih Rp -1.000")
        val shift = runBlocking { dao.shifts(storeId).first().single() }
        assertEquals(listOf("closed", 115_000L, -1_000L, 18_000L), listOf(shift.status, shift.expectedCash, shift.cashDifference, shift.cashSales))
    }

    @Test
    fun checkoutWithAVoucherNeedsEnoughCashThenShowsChangeAndTheOrderWithItsDetail() {
        openShiftAndGoToTill()
        runBlocking { dao.upsertVouchers(listOf(5_000L, 50_000L).map { VoucherEntity(storeId = storeId, code = "V$it", name = "", discountType = "fixed", discountValue = it) }) }
        tap("Kopi Susu")
        tap("Americano")
        // The second "-" takes the Americano line back out, leaving the single Kopi Susu the item
        // assertion below expects.
        app.onAllNodesWithText("-")[1].performScrollTo().performClick()
        tap("V5000 Rp 5.000")
        // 18.000 − 5.000 voucher = 13.000.
        see("Total Rp 13.000")
        type("Uang diterima", "10000")
        tap("Bayar")
        see("Uang diterima kurang dari total.")
        // A refused payment must write neither an order nor a cash movement.
        assertEquals(listOf(0, 0), runBlocking { listOf(dao.orderCount(storeId), dao.movementCount()) })
        // Replacement clears the 10000 already typed; appending would read as 1000020000.
        app.onNodeWithText("Uang diterima").performTextReplacement("20000")
        tap("Bayar")
        see("Diterima Rp 20.000 · kembalian Rp 7.000")
        val order = runBlocking { dao.orders(storeId).first().single() }
        val item = runBlocking { dao.orderItemsOnce(order.uuid).single() }
        assertEquals(listOf("Kopi Susu", 1, 5_000L, 13_000L, 5_900L), listOf(item.productName, item.quantity, order.discount, order.grandTotal, item.hpp))
        // One Kopi Susu takes 18 of the 5.000 coffee beans in stock.
        assertEquals(5_000.0 - 18, coffeeStock(), 0.001)
        tap("Kembali")
        section("Pesanan")
        see(order.invoiceNumber)
        section("Detail")
        see("Kopi Susu x1 · Rp 18.000")
        see("Diskon Rp 5.000")
        see("CASH · diterima Rp 20.000 · kembalian Rp 7.000")
        // A voucher worth more than the rest gives a total of 0.
        section("Tutup"); tap("Kembali"); section("Kasir")
        tap("Kopi Susu")
        tap("V50000 Rp 50.000")
        // 18.000 − 50.000 is clamped to 0 rather than going negative.
        see("Total Rp 0")
        tap("Bayar")
        see("total Rp 0")
        assertEquals(0L, runBlocking { dao.orders(storeId).first().single { it.discount == 50_000L }.grandTotal })
    }

    @Test
    fun voidNeedsAReasonThenMarksTheOrderVoidAndRefundsIt() {
        openShiftAndGoToTill()
        sellKopiSusu()
        section("Void")
        tap("Void")
        section("Ya, Void")
        see("Alasan void wajib diisi.")
        app.onNodeWithText("Alasan void").performTextInput("Salah input")
        section("Ya, Void")
        see("berhasil ditandai Void.")
        see("VOID")
        val refund = runBlocking { dao.cashMovementsForStore(storeId).first().single() }
        assertEquals(listOf("void", "cash_refund", 18_000L), listOf(runBlocking { dao.orders(storeId).first().single().status }, refund.kind, refund.amountRupiah))
        // The void gives back the 18 coffee beans the sale used, and the refund row equals the
        // 18.000 paid in cash.
        assertEquals(5_000.0, coffeeStock(), 0.001)
    }

    @Test
    fun reportShowsTheDaysSaleProductProfitAndCashTotal() {
        openShiftAndGoToTill()
        sellKopiSusu()
        section("Laporan")
        see("Penjualan Rp 18.000 · 1 transaksi")
        // Gross profit is 18.000 price − 5.900 HPP = 12.100.
        see("Kopi Susu · 1 terjual · Rp 18.000 · laba kotor Rp 12.100")
        see("CASH · 1 transaksi · Rp 18.000")
    }

    @Test
    fun salesOnDateCountsTheWholeBusinessDayAcrossUtcDates() = runBlocking {
        dao.upsertStore(StoreEntity(7, "Toko"))
        // 07:00 and 09:00 in WITA of one business day fall on two UTC dates.
        listOf("2025-01-01T23:00:00Z", "2025-01-02T01:00:00Z").forEachIndexed { i, at ->
            dao.insertOrder(OrderEntity(uuid = "o$i", storeId = 7, userId = null, cashierShiftUuid = null, invoiceNumber = "INV-$i", subtotal = 10_000, discount = 0, tax = 0, serviceCharge = 0, grandTotal = 10_000, createdAt = at, businessDate = "2025-01-02"))
        }
        // Grouping must use the stored businessDate: by UTC date only the second order falls on 2
        // January, which would give 10.000 and 1 instead of 10.000 + 10.000 = 20.000 and 2.
        val day = dao.salesOnDate(7, "2025-01-02").first()!!
        assertEquals(20_000.0 to 2, day.sales to day.transactions)
    }
}
