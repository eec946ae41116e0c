/*
 * Robolectric Compose tests that drive each admin screen by its visible Indonesian labels, typing
 * into fields found by their label text. Each test then checks both the on-screen message and the
 * rows read back through the DAO. Bluetooth sockets, the content resolver, process kills, started
 * activities and package installs are all faked through Robolectric shadows. Tests that touch
 * subscriptions or updates start CentralAdminStubServer first.
 */
package com.zalbetro.kopishoppos

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.zalbetro.kopishoppos.data.CashierShiftEntity
import com.zalbetro.kopishoppos.data.CustomerEntity
import com.zalbetro.kopishoppos.data.OrderEntity
import com.zalbetro.kopishoppos.printer.BluetoothPrinterManager
import com.zalbetro.kopishoppos.printer.PrinterSettingsRepository
import com.zalbetro.kopishoppos.subscription.CentralAdminClient
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import com.zalbetro.kopishoppos.subscription.SubscriptionType
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.io.File
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowProcess

/** Jobs 4, 11-13 and 19-24: the admin panel's screens, reached from the home screen. */
class AdminScreensTest : AppUiTest() {
    /**
     * This is a getter, so every use asks the current database for its DAO.
     */
    private val dao get() = database.posDao()
    /**
     * The store is re-queried with runBlocking on each access, and !! throws if no store exists
     * yet, so read it only after sign-up.
     */
    private val storeId get() = runBlocking { dao.firstStore()!!.id }

    // FileProvider keeps each authority's roots in a static cache, but each Robolectric test has its own cache dir.
    @Before
    @After
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * Signs up, signs in, opens the admin panel from home and then the named entry; the reset and
     * licence tests reach their screens by other paths.
     */
    private fun openAdmin(item: String) {
        registerAndSignIn()
        app.onNodeWithText("Admin & Pengaturan").performClick()
        click(item)
    }

    /**
     * The UI updates asynchronously, so this waits for the label first. It scrolls so entries
     * below the visible area can be clicked, then waitForIdle lets recomposition settle before the
     * next step.
     */
    private fun click(text: String) {
        waitForText(text)
        app.onNodeWithText(text).performScrollTo().performClick()
        app.waitForIdle()
    }

    /**
     * Matches on a substring, for messages whose full text the test does not spell out.
     */
    private fun waitForPart(text: String) =
        waitFor { app.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * performTextReplacement replaces the field's whole content, so a prefilled value is
     * overwritten rather than appended to.
     */
    private fun type(label: String, value: String) = app.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    @Test
    fun cashierUserIsAddedAndListedAndAUsedEmailIsRefused() {
        openAdmin("Pengguna")
        type("Email", "budi@kopisenja.id"); type("Nama", "Budi"); type("Password", "1234")
        click("Simpan user")
        waitForText("Budi · budi@kopisenja.id · Kasir")
        // This checks the stored role and not just the list line: a user added here gets the role
        // code cashier.
        assertEquals("cashier", runBlocking { dao.userByUsername(storeId, "budi@kopisenja.id") }?.roleCode)
        // Saving again with EMAIL, the address already held by the signed-in account, must be
        // refused with the duplicate message.
        type("Email", EMAIL); type("Nama", "Sari Dua"); type("Password", "1234")
        click("Simpan user")
        waitForText("Email sudah digunakan.")
    }

    @Test
    fun customerAndVoucherAreStored() {
        openAdmin("Pelanggan")
        // The phone is typed with spaces around it, and the assertion below expects the stored
        // value trimmed to "0812".
        type("Nama pelanggan", "Rina"); type("Nomor HP", " 0812 ")
        click("Simpan pelanggan")
        waitForText("Pelanggan berhasil disimpan.")
        assertEquals("0812", runBlocking { dao.activeCustomers(storeId).first() }.single().phone)
        click("Kembali"); click("Voucher")
        // The discount is typed as formatted rupiah text, "Rp 5.000", and must be stored as the
        // plain number 5000.
        type("Kode voucher", "HEMAT5"); type("Keterangan", "Hemat"); type("Potongan (Rp)", "Rp 5.000")
        click("Simpan voucher")
        waitForText("HEMAT5 · Hemat · Rp 5.000")
        assertEquals(5_000L, runBlocking { dao.activeVouchers(storeId).first() }.single().discountValue)
    }

    @Test
    fun taxAndStoreProfileAreStored() {
        openAdmin("Pajak & service charge")
        // Service charge is typed with a comma decimal, and "2,5" must be stored as 2.5.
        type("Pajak (%)", "11"); type("Service charge (%)", "2,5")
        click("Simpan pajak")
        waitForText("Pajak dan service charge berhasil disimpan.")
        val tax = runBlocking { dao.taxSetting(storeId).first() }!!
        assertEquals(11.0 to 2.5, tax.taxRate to tax.serviceChargeRate)
        click("Profil toko & struk")
        waitForText("Terima kasih telah berkunjung.")
        // Only fields that something reads are offered.
        assertTrue(listOf("Prefix invoice", "Konfirmasi sebelum bayar").all { app.onAllNodesWithText(it).fetchSemanticsNodes().isEmpty() })
        type("Nama toko", "Kopi Senja 2"); type("Footer struk", "Sampai jumpa")
        click("Simpan pengaturan")
        waitForText("Pengaturan toko berhasil disimpan.")
        // The name and the footer are read through separate DAO calls, one on the store and one on
        // the POS settings, and the two are compared together as a pair.
        assertEquals("Kopi Senja 2" to "Sampai jumpa", runBlocking { dao.store(storeId)!!.name to dao.posSettingsOnce(storeId)!!.footerReceipt })
        // The new name shows on returning home, and on the sign-in screen after signing out.
        click("Kembali"); waitForText("Kopi Senja 2")
        click("Keluar"); waitForText("Masuk"); waitForText("Kopi Senja 2")
    }

    @Test
    fun pairedPrinterIsChosenAndTestPrintReachesItsSocket() {
        // Grants the Bluetooth permissions and enables a fake adapter with one bonded device, so
        // the printer list has an entry to load.
        val context = app.activity.application
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("RPP02N") }
        shadowOf(adapter).setBondedDevices(setOf(device))
        // A 64 KiB pipe buffer (1 shl 16) holds the whole test print, so the app's write does not
        // block while nothing is reading yet.
        val sink = PipedInputStream(1 shl 16)
        // The RFCOMM socket for the SPP UUID writes into the pipe, so every byte the app sends
        // ends up in sink.
        shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(BluetoothPrinterManager.SPP_UUID))
            .setOutputStream(PipedOutputStream(sink))
        openAdmin("Printer Bluetooth")
        click("Muat printer terpasang")
        click("RPP02N (00:11:22:33:44:55)")
        click("Tes cetak")
        waitForText("Tes cetak berhasil dikirim.")
        assertEquals("00:11:22:33:44:55", PrinterSettingsRepository(context).get(storeId).address)
        // This reads only after the success message, so the print is already in the pipe.
        // ISO-8859-1 maps each byte to one char, which lets the text be searched.
        val receipt = String(sink.readNBytes(sink.available()), Charsets.ISO_8859_1)
        assertTrue(receipt.contains(STORE) && receipt.contains("Tes Printer") && receipt.contains("TEST-PRINT"))
    }

    @Test
    fun backupFileIsWrittenAndRestoredThenTheAppRestarts() {
        // The resolver shadow maps this URI to an in-memory output for the backup and a replay of
        // those same bytes for the restore.
        val file = Uri.parse("content://com.android.externalstorage.documents/document/toko.kspbackup")
        val written = ByteArrayOutputStream()
        val resolver = app.activity.application.contentResolver
        shadowOf(resolver).registerOutputStream(file, written)
        // A supplier is used rather than a fixed stream, so the bytes are taken at restore time,
        // after the backup has been written.
        shadowOf(resolver).registerInputStreamSupplier(file) { ByteArrayInputStream(written.toByteArray()) }
        // Answers the app's pending document request: it checks the action, then returns RESULT_OK
        // with the URI as though a file had been picked.
        val pick = { action: String ->
            val request = shadowOf(app.activity).nextStartedActivityForResult
            assertEquals(action, request.intent.action)
            shadowOf(app.activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Intent().setData(file))
        }
        openAdmin("Backup & pemulihan")
        type("Password backup", "rahasia1")
        click("Buat backup")
        pick(Intent.ACTION_CREATE_DOCUMENT)
        waitForPart("Backup $STORE berhasil dibuat.")
        // This customer is added after the backup, so it must be gone once the restore finishes;
        // the last assertion checks that.
        runBlocking { dao.upsertCustomers(listOf(CustomerEntity(storeId = storeId, name = "Setelah backup", createdAt = "2024-05-01T00:00:00Z"))) }
        click("Pulihkan dari backup")
        pick(Intent.ACTION_OPEN_DOCUMENT)
        waitForText("Data $STORE berhasil dipulihkan. Aplikasi akan dimulai ulang.")
        // Under Android the process ends here and the launcher activity starts in a new task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The process was killed and MainActivity was started again, which is the path
        // restartAfterRestore takes.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val restart = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertEquals(emptyList<CustomerEntity>(), runBlocking { dao.activeCustomers(storeId).first() })
    }

    @Test
    fun resetAfterConfirmationRemovesTheSales() {
        registerAndSignIn()
        // The id is captured once, because storeId runs a blocking query on each access.
        val id = storeId
        runBlocking {
            val owner = dao.ownerAccount(id)!!.id
            // An open shift and one order tied to it by uuid give the reset some sales to remove.
            dao.insertShift(CashierShiftEntity(uuid = "s-1", storeId = id, userId = owner, shiftNumber = "S1", openedAt = "2024-05-01T02:00:00Z"))
            dao.insertOrder(OrderEntity(uuid = "o-1", storeId = id, userId = owner, cashierShiftUuid = "s-1", invoiceNumber = "INV-1", subtotal = 18_000, discount = 0, tax = 0, serviceCharge = 0, grandTotal = 18_000, createdAt = "2024-05-01T02:30:00Z"))
        }
        app.onNodeWithText("Admin & Pengaturan").performClick()
        click("Reset data")
        click("Reset")
        // The reset needs a second confirmation before it deletes anything.
        app.onNodeWithText("Ya, reset").performClick()
        waitForText("Reset selesai. Akun user dan subscription tetap tersedia.")
        // Orders drop to 0 while the single user account stays, matching the message that users
        // and the subscription remain.
        assertEquals(0, runBlocking { dao.orderCount(id) })
        assertEquals(1, runBlocking { dao.userCount(id) })
    }

    @Test
    fun subscriptionPaymentShowsItsQrStaysPendingAndIsCancelled() {
        // The stub server must be running before the subscription screen asks for plans and
        // payments.
        CentralAdminStubServer.start()
        openAdmin("Langganan")
        click("Bulanan · Rp 99.000 / 30 hari")
        click("QRIS")
        click("Buat pembayaran")
        waitForPart("Status: pending")
        // The QR image is found by its content description, because it has no text.
        app.onNodeWithContentDescription("QRIS").assertExists()
        click("Cek status")
        waitForText("Status pembayaran masih pending.")
        val subscription = SubscriptionRepository(app.activity)
        // The reference is read before cancelling, since cancelling clears the local pending
        // payment, as asserted below.
        val reference = subscription.pendingPayment()!!.reference
        click("Batalkan pembayaran")
        waitForText("Aktivasi lisensi")
        assertNull(subscription.pendingPayment())
        // This asks the server directly, to show the cancel reached it and did not only clear
        // local state.
        val remote = runBlocking { CentralAdminClient().getPaymentStatus(storeCode = subscription.storeCode()!!, licenseKey = "", reference = reference) }
        assertEquals("cancelled", remote.getOrThrow().status)
    }

    @Test
    fun licenceKeyIsRefusedOnTheSubscriptionScreenOfTheGate() {
        CentralAdminStubServer.start()
        registerStore()
        waitForText("Masuk")
        // Sets the app clock 15 days ahead and reloads PosApp with it, so signing in leads to the
        // subscription gate.
        val later = Instant.now().plus(15, ChronoUnit.DAYS)
        app.runOnUiThread { app.activity.setContent { KopiShopTheme { PosApp(database, now = { later }) } } }
        signIn()
        waitForText("Buka Langganan")
        app.onNodeWithText("Buka Langganan").performClick()
        type("License key", "KUNCI-APA-SAJA")
        click("Aktifkan")
        waitForText("Lisensi tidak valid atau subscription belum aktif.")
        // A refused key leaves the status EXPIRED, judged at that same later instant.
        assertEquals(SubscriptionType.EXPIRED, SubscriptionRepository(app.activity).currentStatus(later).type)
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        CentralAdminStubServer.start()
        // Allows install requests, so the update flow can go on to hand the APK to the installer.
        shadowOf(app.activity.packageManager).setCanRequestPackageInstalls(true)
        openAdmin("Update aplikasi")
        waitForText("Versi 1.0.7 tersedia.")
        click("Update")
        var install: Intent? = null
        // The installer is started after an asynchronous download, so the test polls for the next
        // started activity.
        waitFor { install = shadowOf(app.activity.application).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install!!.action to install!!.type)
        // The APK is saved in the cache dir under a versioned name, and its opening text shows the
        // downloaded body was written there.
        assertTrue(File(app.activity.cacheDir, "kopishop-pos-1.0.7.apk").readText().startsWith("Stand-in update file"))
    }
}
