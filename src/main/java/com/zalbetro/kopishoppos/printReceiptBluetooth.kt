/*
 * Looks up the store's printer settings, encodes the receipt for the saved paper width, then
 * connects and sends over Bluetooth. The success or failure is written back to the repository as a
 * status before the Result is returned to the caller.
 */
package com.zalbetro.kopishoppos

import android.content.Context
import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.printer.BluetoothPrinterManager
import com.zalbetro.kopishoppos.printer.PrinterSettingsRepository
import com.zalbetro.kopishoppos.printer.ReceiptFormatter
import com.zalbetro.kopishoppos.printer.ReceiptPrintOptions

/**
 * Sends the receipt as ESC/POS bytes to the store's selected Bluetooth printer, on its paper width,
 * and records the outcome as the printer's last status.
 */
suspend fun printReceiptBluetooth(
    context: Context,
    storeId: Long,
    checkout: CheckoutResult,
    storeName: String,
    address: String,
    phone: String,
    footer: String,
    timezone: String,
): Result<Unit> {
    val repository = PrinterSettingsRepository(context)
    val settings = repository.get(storeId)
    // With no printer chosen, the function returns a failure before any encoding or connecting,
    // and the stored status is left untouched.
    val printerAddress = settings.address ?: return Result.failure(IllegalStateException("Printer belum dipilih"))
    val bytes = ReceiptFormatter.encode(
        checkout,
        ReceiptPrintOptions(storeName, address, phone, footer, timezone, settings.paperWidth),
    )
    // use closes the manager whether connect or send succeeds or fails. mapCatching turns a send
    // failure, thrown by getOrThrow, into a failed Result, so connect errors and send errors reach
    // the caller the same way.
    val result = BluetoothPrinterManager(context).use { manager ->
        manager.connect(printerAddress).mapCatching { manager.send(bytes).getOrThrow() }
    }
    // On success the detail is null. On failure it is the exception's message.
    repository.setStatus(storeId, if (result.isSuccess) "Berhasil mencetak" else "Gagal mencetak", result.exceptionOrNull()?.message)
    return result
}
