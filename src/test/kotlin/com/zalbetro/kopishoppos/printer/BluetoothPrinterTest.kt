package com.zalbetro.kopishoppos.printer

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.data.CheckoutItem
import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.printReceiptBluetooth
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

// Stand-in: the printer is Robolectric's shadow Bluetooth adapter, bonded device and socket.
@RunWith(RobolectricTestRunner::class)
class BluetoothPrinterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = PrinterSettingsRepository(app)
    private lateinit var adapter: BluetoothAdapter
    private val sale = CheckoutResult(
        "o-1", "INV-20240501-AB12CD34", "2024-05-01T02:30:00Z", 36_000.0, 1_000.0, 3_500.0, 0.0, 38_500.0,
        "cash", 50_000.0, 11_500.0, 2, listOf(CheckoutItem("Kopi Susu Gula Aren Spesial Ukuran Besar", 2, 18_000.0, 36_000.0)),
    )

    @Before
    fun bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
    }

    private fun print(storeId: Long) = runBlocking {
        printReceiptBluetooth(app, storeId, sale, "Kopi Senja", "Jl. Melati 5", "0812", "Terima kasih", "Asia/Makassar")
    }

    @Test
    fun receiptBytesReachTheSocketFittedToThePaper() {
        settings.saveSelection(1, BluetoothPrinter("00:11:22:33:44:55", "RPP02N"))
        for (width in PaperWidth.values()) {
            ShadowBluetoothDevice.reset()
            settings.setPaperWidth(1, width)
            val sink = PipedInputStream(1 shl 16)
            val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(BluetoothPrinterManager.SPP_UUID)
            shadowOf(socket).setOutputStream(PipedOutputStream(sink))

            assertTrue(print(1).isSuccess)
            val bytes = sink.readNBytes(sink.available())
            val lines = String(bytes, Charsets.ISO_8859_1).split('\n').map { it.replace(Regex("\u001B@|\u001B[aEd].|\u001D[!V]."), "") }
            assertEquals(listOf(0x1B, 0x40), bytes.take(2).map { it.toInt() })
            assertEquals(listOf(0x1D, 0x56, 0), bytes.takeLast(3).map { it.toInt() })
            assertEquals("Kopi Senja", lines[0])
            assertTrue(lines.any { it.startsWith("INV-20240501-AB12CD34  2024-05-01 10:30") })
            val item = lines.indexOfFirst { it.startsWith("Kopi Susu") }
            assertTrue(lines[item].endsWith(" 2x Rp36.000") && lines[item].length == width.columns)
            val nameLines = lines.drop(item).takeWhile { !it.startsWith("-") }
            assertEquals("KopiSusuGulaArenSpesialUkuranBesar", nameLines.joinToString("") { it.removeSuffix(" 2x Rp36.000") }.replace(" ", ""))
            assertTrue(lines.all { it.length <= width.columns || it.startsWith("INV-") })
            assertTrue(lines.any { it.startsWith("TOTAL") && it.endsWith("Rp38.500") && it.length == width.columns })
            assertTrue(lines.any { it.startsWith("Kembalian") && it.endsWith("Rp11.500") })
            assertFalse(lines.any { it.startsWith("Service") })
        }
        assertEquals("Berhasil mencetak", settings.get(1).lastStatus)
    }

    @Test
    fun oneConnectionSendsTwoReceipts() = runBlocking {
        val sink = PipedInputStream(1 shl 16)
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(BluetoothPrinterManager.SPP_UUID)
        shadowOf(socket).setOutputStream(PipedOutputStream(sink))
        BluetoothPrinterManager(app).use { manager ->
            assertTrue(manager.connect("00:11:22:33:44:55").isSuccess)
            repeat(2) { assertTrue(manager.send(byteArrayOf(0x1B, 0x40)).isSuccess) }
        }
        assertEquals(listOf<Byte>(0x1B, 0x40, 0x1B, 0x40), sink.readNBytes(sink.available()).toList())
    }

    @Test
    fun failuresComeBackAsResultsWithTheirMessage() {
        assertEquals("Printer belum dipilih", print(2).exceptionOrNull()?.message)
        settings.saveSelection(2, BluetoothPrinter("00:11:22:33:44:55", "RPP02N"))
        shadowOf(adapter).setEnabled(false)
        assertEquals("Bluetooth sedang nonaktif.", print(2).exceptionOrNull()?.message)
        assertEquals("Bluetooth sedang nonaktif.", settings.get(2).lastError)
    }

    @Test
    fun pairedPrintersComeFromTheAdapterPrinterNamesFirst() {
        val headset = ShadowBluetoothDevice.newInstance("AA:AA:AA:AA:AA:AA").also { shadowOf(it).setName("Headset Budi") }
        val printer = ShadowBluetoothDevice.newInstance("BB:BB:BB:BB:BB:BB").also { shadowOf(it).setName("RPP02N") }
        shadowOf(adapter).setBondedDevices(setOf(headset, printer))
        assertEquals(
            listOf(BluetoothPrinter("BB:BB:BB:BB:BB:BB", "RPP02N", printerLike = true), BluetoothPrinter("AA:AA:AA:AA:AA:AA", "Headset Budi")),
            runBlocking { BluetoothPrinterDiscovery(app).pairedDevices() },
        )
    }
}
